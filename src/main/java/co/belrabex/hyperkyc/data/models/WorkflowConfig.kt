/*
 * Serializable model of a workflow, made of its id, properties and modules. Every field defaults
 * to null, and Serializable lets it travel inside HyperKycConfig, which is put into an Intent
 * extra.
 */
package co.belrabex.hyperkyc.data.models

import java.io.Serializable

data class WorkflowConfig(
    val id: String? = null,
    val properties: Properties? = null,
    val modules: List<WorkflowModule>? = null,
) : Serializable {
    data class Properties(
        val sdkVersions: Map<String, SdkVersion>? = null,
        val inputsRequired: Map<String, String>? = null,
        val mobile: Mobile? = null,
    ) : Serializable

    /**
     * Unlike the other fields here, both bounds have no default and must be given.
     */
    data class SdkVersion(val minimum: String, val maximum: String) : Serializable

    data class Mobile(val exitIfRooted: Boolean? = null) : Serializable
}
