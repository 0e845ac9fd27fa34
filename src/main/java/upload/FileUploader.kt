package upload

class FileUploader {
    fun getUploadUrl(): String? = TODO()
    fun getFilePath(): String? = TODO()
    fun isReady(): Boolean = TODO()
    fun setOnFileReady(callback: () -> Unit): Unit = TODO()

    companion object {
        private val instance = FileUploader()
        fun getInstance() = instance
    }
}
