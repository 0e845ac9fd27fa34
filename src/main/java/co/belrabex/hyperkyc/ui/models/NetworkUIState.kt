package co.belrabex.hyperkyc.ui.models

/** State of one configuration load, as the view model's flows emit it. */
sealed class NetworkUIState<out T> {
    object Loading : NetworkUIState<Nothing>()
    data class Success<T>(val data: T) : NetworkUIState<T>()
    data class Error(val errorMessage: String?) : NetworkUIState<Nothing>()
}
