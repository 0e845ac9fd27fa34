package workflow

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycData
import co.belrabex.hyperkyc.data.network.NetworkRepo
import co.belrabex.hyperkyc.ui.models.NetworkUIState
import com.google.gson.Gson
import hypersnap.fontManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import uiconfig.UiConfigs
import upload.FileUploader
import workflow.WorkflowModule.ApiParam
import workflow.WorkflowModule.DocParam
import workflow.WorkflowModule.FaceParam
import co.belrabex.hyperkyc.data.models.WorkflowModule as Module

/** The one view model of the SDK's screen: loads the configurations and walks the workflow. */
class WorkflowViewModel(application: Application) : AndroidViewModel(application) {
    val gson = Gson()

    private val cacheDir get() = getApplication<Application>().cacheDir

    private val _uiState = MutableStateFlow<WorkflowModule?>(null)

    /** The module the flow is on. */
    val uiState: StateFlow<WorkflowModule?> = _uiState

    private val _flowStatus = MutableStateFlow<String?>(null)

    /** The status the flow ended with, once it has ended by reaching a `next` that names no module. */
    val flowStatus: StateFlow<String?> = _flowStatus

    private var config: HyperKycConfig? = null
    private var current: Module? = null
    private var done = false

    /** Texts per screen (module id, or "commons"): the default text configuration under the workflow's. */
    var textConfigData: Map<String, Map<String, Any>> = emptyMap()
        private set

    val resultData = HyperKycData()

    val countries: Flow<NetworkUIState<List<co.belrabex.hyperkyc.data.models.KycCountry>>> =
        load { NetworkRepo.fetchCountries(cacheDir).orEmpty() }

    fun getHyperKycConfig(): HyperKycConfig = config!!

    fun textConfigs(config: HyperKycConfig): Flow<NetworkUIState<Map<String, Map<String, Any>>>> = load {
        this.config = config
        val defaults = NetworkRepo.fetchTextConfig(config.appId, LANGUAGE, "default", cacheDir)
        val custom = NetworkRepo.fetchTextConfig(config.appId, LANGUAGE, config.workflowId, cacheDir)
        (defaults.keys + custom.keys).associateWith { defaults[it].orEmpty() + custom[it].orEmpty() }
            .also { textConfigData = it }
    }

    fun uiConfigs(config: HyperKycConfig): Flow<NetworkUIState<UiConfigs>> = load {
        this.config = config
        UiConfigs(NetworkRepo.fetchUIColorConfig(config.appId, cacheDir, workflowId = config.workflowId))
            .also { fontManager().uiConfig = it.uiColorConfig }
    }

    fun remoteConfig(config: HyperKycConfig) = load {
        this.config = config
        NetworkRepo.fetchRemoteConfig(config.appId, cacheDir)
    }

    /** Starts the workflow at its first module; false with a message when it has none to run. */
    fun initWorkflow(config: HyperKycConfig): Pair<Boolean, String?> {
        this.config = config
        val first = config.workflowConfig.modules?.firstOrNull()
            ?: return false to "workflow ${config.workflowId} has no modules"
        moveTo(first)
        return true to null
    }

    /**
     * Moves to the module that the current one's `next` names; a `next` that names none ends the flow with it.
     * A flow that has ended stays where it is.
     */
    fun finishFlow() {
        if (done) return
        val next = current?.next
        val module = config?.workflowConfig?.modules?.firstOrNull { it.id == next }
        if (module != null) moveTo(module) else {
            done = true
            _flowStatus.value = next ?: "auto_approved"
        }
    }

    /** Moves the flow forward; true when it went on to another module. */
    fun hasFlowForward(): Boolean {
        finishFlow()
        return !done
    }

    fun isDone(): Boolean = done

    /** Marks the flow as ended, e.g. when it stops on an error. */
    fun markDone() {
        done = true
    }

    /** How many times an upload is tried before it fails. */
    fun retry(): Int = UPLOAD_ATTEMPTS

    fun isBrandingEnabled(): Boolean = false

    fun saveFace(param: FaceParam, data: HyperKycData.FaceData) {
        resultData.faceResult = HyperKycData.FaceResult(param.id(), data)
    }

    fun saveDoc(param: DocParam, data: HyperKycData.DocData) {
        resultData.docResults.add(HyperKycData.DocResult(param.id(), data))
    }

    fun saveApi(param: ApiParam, data: HyperKycData.APIData) {
        resultData.apiResults.add(HyperKycData.APIResult(param.id(), data))
    }

    fun saveBarcode(moduleId: String, value: String?, status: String?) {
        updateData(moduleId, mapOf("qr" to value, "status" to status))
    }

    fun updateData(moduleId: String, data: Map<String, Any?>) {
        resultData.moduleData.getOrPut(moduleId) { linkedMapOf() }
            .putAll(data.mapValues { it.value?.toString() })
    }

    /**
     * Puts values in place of the references in [text]: `inputs.<key>` reads the caller's inputs and
     * `<moduleId>.<key>` what that module saved (e.g. `form1.email.value`). Unknown references stay.
     */
    fun resolveText(text: String, isLowercase: Boolean = false): String {
        val inputs = config?.inputs.orEmpty()
        val resolved = REFERENCE.replace(text) { match ->
            val (scope, key) = match.value.split('.', limit = 2)
            (if (scope == "inputs") inputs[key] else resultData.moduleData[scope]?.get(key)) ?: match.value
        }
        return if (isLowercase) resolved.lowercase() else resolved
    }

    private fun moveTo(module: Module) {
        current = module
        if (module.type == "upload") FileUploader.getInstance().prepare(module.properties?.uploadUrl, module.properties?.filePath)
        _uiState.value = WorkflowModule.of(module, textConfigData[module.id], config!!)
    }

    private fun <T> load(block: suspend () -> T): Flow<NetworkUIState<T>> = flow {
        emit(NetworkUIState.Loading)
        emit(runCatching { block() }.fold({ NetworkUIState.Success(it) }, { NetworkUIState.Error(it.message ?: it.toString()) }))
    }

    private companion object {
        const val LANGUAGE = "en"
        const val UPLOAD_ATTEMPTS = 3
        val REFERENCE = Regex("[A-Za-z_][\\w-]*(\\.[\\w-]+)+")
    }
}
