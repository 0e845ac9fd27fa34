/*
 * Serializable model of one workflow module together with its properties, form sections,
 * components and their settings. Properties holds the fields of every module kind in one class, so
 * a module fills only the fields of its own kind. Each Section holds Components, and each
 * Component can carry validations, a date range, supported file types and handlers. Every field
 * has a default. next and SupportedFile.enabled are the only fields in this tree that can be
 * changed after construction. Serializable lets the whole tree travel inside HyperKycConfig as an
 * Intent extra.
 */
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
    /**
     * SdkRunner.barcode reads barcodeType, showInstructions and skipDelay and keeps the HVQRConfig
     * default for any that is null. A barcodeType that names no HVBarcodeType makes valueOf throw
     * IllegalArgumentException.
     */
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
        /**
         * components defaults to an empty list rather than null, unlike most of the lists here.
         */
        data class Section(
            val id: String? = null,
            val components: List<Component> = emptyList(),
        ) : Serializable {
            /**
             * id and type default to empty strings. lines, which defaults to 1, is the only
             * numeric field that is not nullable; the size limits and the date range may be null.
             */
            data class Component(
                val id: String = "",
                val type: String = "",
                val subType: String? = null,
                // form components
                val title: String? = null,
                val subTitle: String? = null,
                val hint: String? = null,
                val helperText: String? = null,
                /** "yes", "no" or a rule. */
                val required: String? = null,
                val enabled: String? = null,
                val visible: String? = null,
                val secure: String? = null,
                val keyboard: String? = null,
                val lines: Int = 1,
                val value: String? = null,
                val text: String? = null,
                val items: List<String>? = null,
                val labels: Map<String, String>? = null,
                val format: String? = null,
                /** Month offsets from today. */
                val dateRange: DateRange? = null,
                val validation: List<Validation>? = null,
                val onChange: Handler? = null,
                val onValidated: Handler? = null,
                val onClick: Handler? = null,
                val supportedFiles: List<SupportedFile>? = null,
                val allowMultipleTypes: String? = null,
                val pickerTitle: String? = null,
                val errorTextFile: String? = null,
                val errorTextSizeMax: String? = null,
                val errorTextSizeMin: String? = null,
                val helperTextIdle: String? = null,
                val helperTextActive: String? = null,
                val maxSizeKB: Long? = null,
                val minSizeKB: Long? = null,
            ) : Serializable {
                // Either bound may be null, which leaves that end of the range open.
                data class DateRange(val min: Int? = null, val max: Int? = null) : Serializable

                /** type "regex" or "rule". */
                data class Validation(val type: String = "", val rule: String = "", val errorMsg: String? = null) :
                    Serializable

                // enabled is mutable and defaults to true, so a file type can be switched off
                // after the model is built; extensions defaults to an empty list.
                data class SupportedFile(
                    val type: String = "",
                    val extensions: List<String> = emptyList(),
                    val overrideAllowedTypes: List<String>? = null,
                    var enabled: Boolean = true,
                ) : Serializable

                // Both fields are optional, so a handler may name a next step, components to
                // reload, both or neither.
                data class Handler(
                    val nextStep: String? = null,
                    val reloadComponents: List<String>? = null,
                ) : Serializable
            }
        }
    }
}
