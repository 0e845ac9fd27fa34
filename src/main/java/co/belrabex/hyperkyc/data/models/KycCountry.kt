/*
 * Data class that holds only a country's name, so equality and hashing follow that name.
 */
package co.belrabex.hyperkyc.data.models

data class KycCountry(val name: String)
