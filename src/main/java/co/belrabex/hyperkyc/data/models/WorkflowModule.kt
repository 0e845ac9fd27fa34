package co.belrabex.hyperkyc.data.models

import java.io.Serializable

/** One module of a workflow, as the workflow JSON gives it. */
data class WorkflowModule(
    val id: String = "",
    val type: String = "",
    val subType: String? = null,
    var next: String? = null,
    val properties: Properties? = null,
) : Serializable {
    data class Properties(
        // api
        val url: String? = null,
        val method: String? = null,
        val headers: Map<String, String>? = null,
        val requestBody: Map<String, Any>? = null,
        val isSigned: Boolean? = null,
        val successCodes: List<Int>? = null,
        // face, document, barcode
        val kind: String? = null,
        val skip: Boolean? = null,
        val documentType: String? = null,
        // barcode: an HVQRConfig.HVBarcodeType name, instructions first, skip button delay (ms)
        val barcodeType: String? = null,
        val showInstructions: Boolean? = null,
        val skipDelay: Long? = null,
        // timed
        val duration: Long? = null,
        val useNewScreen: Boolean? = null,
        // upload
        val uploadUrl: String? = null,
        val filePath: String? = null,
        val isBatch: Boolean? = null,
        // form
        val title: String? = null,
        val subtitle: String? = null,
        val sections: List<Section>? = null,
    ) : Serializable {
        data class Section(
            val id: String? = null,
            val components: List<Component> = emptyList(),
        ) : Serializable {
            data class Component(
                val id: String = "",
                val type: String = "",
                val subType: String? = null,
            ) : Serializable {
                data class Handler(
                    val nextStep: String? = null,
                    val reloadComponents: List<String>? = null,
                ) : Serializable
            }
        }
    }
}
