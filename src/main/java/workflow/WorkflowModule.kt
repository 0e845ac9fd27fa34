/*
 * Wraps a workflow module for the screen that runs it: of picks a subclass from module.type, and
 * each subclass exposes just the properties its screen reads, with defaults. All accessors go
 * through properties, which falls back to an empty Properties, so a module without properties
 * still answers.
 */
package workflow

import co.belrabex.hyperkyc.data.models.HyperKycConfig
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import co.belrabex.hyperkyc.data.models.WorkflowModule as Module

/**
 * The module that the flow is on, as the screen that runs it needs it: the workflow module and its
 * texts from the text configuration.
 */
sealed class WorkflowModule(val module: Module, private val textConfigs: Map<String, Any>?) {
    fun id(): String = module.id

    fun textConfigs(): Map<String, Any>? = textConfigs

    /**
     * A getter, so each read sees the module's current properties, or a new empty Properties when
     * there are none.
     */
    protected val properties: Module.Properties
        get() = module.properties ?: Module.Properties()

    class ApiParam(module: Module, textConfigs: Map<String, Any>?, private val config: HyperKycConfig) :
        WorkflowModule(module, textConfigs) {
        // With no url, the !! makes this throw NullPointerException.
        fun url(): String = properties.url!!

        fun method(): String = properties.method ?: "GET"

        fun headers(): Map<String, String> = properties.headers.orEmpty()

        // Gson turns requestBody into JSON anew on each call; no body gives null.
        fun body(): RequestBody? =
            properties.requestBody?.let { Gson().toJson(it).toRequestBody("application/json".toMediaType()) }

        // Only an explicit true signs; null counts as false.
        fun isSigned(): Boolean = properties.isSigned == true

        // Only a missing list defaults to 200; an empty list stays empty.
        fun codes(): List<Int> = properties.successCodes ?: listOf(200)

        // The app and transaction come from the SDK configuration, so every api module in a flow
        // shares them.
        fun appId(): String = config.appId

        fun transactionId(): String = config.transactionId

        fun key(): String? = config.appKey
    }

    class BarcodeParam(module: Module, textConfigs: Map<String, Any>?) : WorkflowModule(module, textConfigs)

    class DocParam(module: Module, textConfigs: Map<String, Any>?) : WorkflowModule(module, textConfigs) {
        fun kind(): String? = properties.kind

        fun skip(): Boolean = properties.skip == true

        fun type(): String? = properties.documentType
    }

    class FaceParam(module: Module, textConfigs: Map<String, Any>?) : WorkflowModule(module, textConfigs) {
        fun kind(): String? = properties.kind

        fun skip(): Boolean = properties.skip == true
    }

    class FormParam(module: Module, textConfigs: Map<String, Any>?) : WorkflowModule(module, textConfigs) {
        fun url(): String? = properties.url

        fun title(): String? = properties.title

        fun subtitle(): String? = properties.subtitle

        /** How the form is drawn: the module's type and subType, and its sections for a dynamic form. */
        fun style(): Module = module
    }

    class TimedParam(module: Module, textConfigs: Map<String, Any>?) : WorkflowModule(module, textConfigs) {
        /**
         * useNewScreen holds only when the module sets it to true.
         */
        fun options(): Options = Options(properties.useNewScreen == true)

        /** How long the screen stays, in milliseconds. */
        fun duration(): Long = properties.duration ?: 0L

        class Options(private val useNewScreen: Boolean) {
            fun useNewScreen(): Boolean = useNewScreen
        }
    }

    class UploadParam(module: Module, textConfigs: Map<String, Any>?) : WorkflowModule(module, textConfigs) {
        /**
         * A missing isBatch counts as false.
         */
        fun isBatch(): Boolean = properties.isBatch == true
    }

    /**
     * Both "dynamicForm" and "form" give FormParam; any type not listed gives null, which the view
     * model's moveTo puts into uiState as it is.
     */
    companion object {
        /** The screen's view of [module], or null for a module type that this SDK does not run. */
        fun of(module: Module, textConfigs: Map<String, Any>?, config: HyperKycConfig): WorkflowModule? =
            when (module.type) {
                "api" -> ApiParam(module, textConfigs, config)
                "barcode" -> BarcodeParam(module, textConfigs)
                "document" -> DocParam(module, textConfigs)
                "face" -> FaceParam(module, textConfigs)
                "dynamicForm", "form" -> FormParam(module, textConfigs)
                "timed" -> TimedParam(module, textConfigs)
                "upload" -> UploadParam(module, textConfigs)
                else -> null
            }
    }
}
