package co.belrabex.hyperkyc.core.hv.models

import java.io.Serializable

/** The SDK's remote client configuration, served per appId. */
class HSRemoteConfig : Serializable
