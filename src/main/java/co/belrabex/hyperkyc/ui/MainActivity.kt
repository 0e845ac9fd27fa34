/*
 * Hosts the KYC workflow screen: it checks the device, the SDK version and the required inputs,
 * then loads the remote, text, UI and country configs in parallel before asking the view model to
 * start the workflow. After that, the view model's uiState emits one workflow module at a time,
 * and observeUiState routes each one to a start function. Those functions either show a fragment
 * or run a capture or network step, save the result through the view model and then call
 * flowForwardOrFinish. Failures end in showFlowDialog with a numeric error code, mostly through
 * processHVBridgeError. The retry button reruns startWorkflow from its first check.
 */
package co.belrabex.hyperkyc.ui

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import bridge.SdkFailure
import bridge.SdkRunner
import co.belrabex.hyperkyc.core.hv.models.HSRemoteConfig
import co.belrabex.hyperkyc.data.models.KycCountry
import co.belrabex.hyperkyc.data.models.WorkflowConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycData
import co.belrabex.hyperkyc.data.models.result.HyperKycError
import co.belrabex.hyperkyc.data.network.NetworkRepo
import co.belrabex.hyperkyc.ui.form.FormFragment
import co.belrabex.hyperkyc.ui.models.NetworkUIState
import com.google.gson.Gson
import databinding.MainBinding
import forms.FormData
import fragments.LoadingFragment
import fragments.TimedFragment
import fragments.UploadFragment
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import okhttp3.Response
import org.json.JSONObject
import resources.R
import security.SignatureVerifier
import uiconfig.UiConfigs
import upload.FileUploader
import utils.anonymousClassPattern
import utils.applyEach
import utils.isDeviceRooted
import utils.isLoggingDisabled
import utils.loggingEnabled
import utils.nullIfBlank
import utils.runOnIO
import utils.showFragment
import utils.stopAnimation
import utils.stringValue
import workflow.WorkflowModule.ApiParam
import workflow.WorkflowModule.BarcodeParam
import workflow.WorkflowModule.DocParam
import workflow.WorkflowModule.FaceParam
import workflow.WorkflowModule.FormParam
import workflow.WorkflowModule.TimedParam
import workflow.WorkflowModule.UploadParam
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MainActivity : BaseHyperKycActivity() {

    /**
     * Set only when loadUIConfigs receives a Success; it stays null until then.
     */
    private var uiConfigs: UiConfigs? = null
    /**
     * Set as the tag of the window's root view in onCreate.
     */
    private var viewTag: String = "hvFacePreview"

    /**
     * Inflated on first access, so setContentView in onCreate and every later binding use share
     * one view tree.
     */
    private val binding: MainBinding by lazy {
        MainBinding.inflate(layoutInflater)
    }

    /**
     * Read through the view model each time, so this screen and the view model parse with the same
     * Gson instance.
     */
    private val gson: Gson
        get() = viewModel().gson

    // Inlined so that the captured stack frame belongs to the caller
    @Suppress("NOTHING_TO_INLINE")
    private inline fun logTag(fallback: Class<*>?): String {
        // Because the function is inlined, the first stack frame is the calling method, so the tag
        // is the caller's simple class name. The fallback class is used only when no frame or
        // class name is available, and "N/A" when that is null too.
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: fallback?.canonicalName
            ?: "N/A"
        // Parts matched by anonymousClassPattern are removed from the tag.
        val matcher = anonymousClassPattern().matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        // Log tags are limited to 23 characters before API 26
        if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // For example, a 30-character tag on API 25 is cut to its first 23 characters; from
            // API 26 on, it is kept whole.
            tag = tag.substring(0, 23)
        }
        return tag
    }

    /**
     * Every successful capture, API or upload step ends here; the view model decides whether
     * another module is emitted or the flow ends.
     */
    private fun flowForwardOrFinish() {
        if (!isLoggingDisabled() && loggingEnabled())
            Log.println(Log.DEBUG, logTag(MainActivity::class.java), "flowForwardOrFinish() called ")
        viewModel().finishFlow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Work inside the coroutine runs in order: the SDK is initialised before the workflow
        // checks start.
        super.onCreate(savedInstanceState)
        if (!isLoggingDisabled() && loggingEnabled())
            Log.println(
                Log.DEBUG,
                logTag(MainActivity::class.java),
                "onCreate() called with: savedInstanceState = [$savedInstanceState] "
            )
        setContentView(binding.root)
        // The content view must be set first, or the decor view would not yet hold this screen's
        // layout.
        window.decorView.rootView.setTag(viewTag)
        lifecycleScope.launch {
            initHyperSnap()
            startWorkflow()
        }
        // The retry listener and the uiState collector are registered here, outside the coroutine
        // that starts the workflow.
        initViews()
        observeUiState()
    }

    override fun onBackPressed() {
        if (!isLoggingDisabled() && loggingEnabled())
            Log.println(Log.INFO, logTag(MainActivity::class.java), "onBackPressed() called ")
        // When a fragment or other component has registered an enabled callback, it handles back.
        // Otherwise, a back press during an unfinished flow becomes a user cancellation with code
        // 103, and a finished flow ignores it.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            if (!isLoggingDisabled() && loggingEnabled())
                Log.println(Log.INFO, logTag(MainActivity::class.java), "onBackPressed() called has callbacks ")
            super.onBackPressed()
        } else {
            if (!isLoggingDisabled() && loggingEnabled())
                Log.println(Log.INFO, logTag(MainActivity::class.java), "onBackPressed() called has no callbacks ")
            if (!viewModel().isDone()) {
                showFlowDialog("user_cancelled", errorCode = 103)
            }
        }
    }

    /**
     * Collection is tied to the CREATED state and restarts if the lifecycle drops below it and
     * comes back. Several start functions suspend, so the collector takes no new module until they
     * return. Emissions of any other type are ignored.
     */
    private fun observeUiState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel().uiState.collect { module ->
                    when (module) {
                        is ApiParam -> startApiFlow(module)
                        is BarcodeParam -> startBarcodeFlow(module)
                        is DocParam -> startDocFlow(module)
                        is FaceParam -> startFaceFlow(module)
                        is FormParam -> startFormFlow(module)
                        is TimedParam -> startTimedFlow(module)
                        is UploadParam -> startFileUpload(module)
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * error is the code shown to the user, and msg overrides the throwable's message. An
     * SdkFailure whose result code is 3 counts as a user cancellation.
     */
    private fun processHVBridgeError(
        method: String,
        t: Throwable,
        error: Int? = null,
        msg: String? = null,
    ) {
        if (loggingEnabled())
            Log.println(
                Log.ERROR,
                logTag(MainActivity::class.java),
                "processHVBridgeError() called with: method = [$method], t = [$t] "
            )
        if (t is SdkFailure) {
            if (loggingEnabled())
                Log.println(
                    Log.ERROR,
                    logTag(MainActivity::class.java),
                    "processHVBridgeError: $method: hvError: ${t.result()?.errorMessage}, hvResponse: ${t.sdkResult()} "
                )
            // No dialog is shown only when the failure is a cancellation and the flow is already
            // done. For example, cancellation with isDone false shows "user_cancelled", and any
            // other SdkFailure shows "error".
            var flowBackHandled = true
            val isUserCancellation = t.result()?.errorCode == 3
            if (isUserCancellation) {
                flowBackHandled = viewModel().isDone()
            }
            if (!isLoggingDisabled() && loggingEnabled())
                Log.println(
                    Log.INFO,
                    logTag(MainActivity::class.java),
                    "processHVBridgeError() isUserCancellation: $isUserCancellation, flowBackHandled: $flowBackHandled "
                )
            if (!isUserCancellation || !flowBackHandled) {
                // For SdkFailures, the code goes through HyperKycError.mapIfRequired; other
                // throwables use error unchanged.
                showFlowDialog(
                    if (isUserCancellation) "user_cancelled" else "error",
                    errorCode = HyperKycError.mapIfRequired(error),
                    errorMessage = msg ?: t.message
                )
            }
        } else {
            if (loggingEnabled())
                Log.println(
                    Log.ERROR,
                    logTag(MainActivity::class.java),
                    "processHVBridgeError: $method " + (t.localizedMessage?.let { "\n$it" } ?: "")
                )
            showFlowDialog("error", errorCode = error, errorMessage = t.message)
        }
    }

    /**
     * No dialog is shown while the activity is finishing. Input problems always use code 102.
     */
    private fun showErrorDialog(activity: MainActivity, message: String) {
        if (!activity.isFinishing) {
            activity.showFlowDialog("error", null, 102, message)
        }
    }

    /**
     * Only the first two dot-separated parts count, each weighted by 1000, and parts that are not
     * numbers are dropped. For example, "1.2.3" becomes 1 * 1000 + 2 = 1002, and "0.14.0" becomes
     * 14.
     */
    private fun stringToVersion(input: String): Int =
        input.split('.').take(2).mapNotNull { it.toIntOrNull() }
            .fold(0) { acc, digit -> acc * 1000 + digit }

    /**
     * Without a "mobile" sdkVersions entry the check passes. For example, a minimum of "0.10" (10)
     * and a maximum of "1.0" (1000) accept the current 14. A minimum of "0.15" (15) rejects it
     * with code 105.
     */
    private fun checkSdkVersion(workflowConfig: WorkflowConfig): Boolean {
        workflowConfig.properties?.sdkVersions?.get("mobile")?.let {
            val minimum = stringToVersion(it.minimum)
            val maximum = stringToVersion(it.maximum)
            // The current SDK version is fixed as "0.14.0" here and in the error text.
            val current = stringToVersion("0.14.0")
            if (!(minimum <= current && current <= maximum)) {
                showFlowDialog(
                    "error",
                    errorCode = 105,
                    errorMessage = "workflow ${hyperKycConfig().workflowId} " +
                            "does not support the current SDK version - 0.14.0, " +
                            "please use SDK from ${it.minimum} to ${it.maximum}"
                )
                return false
            }
        }
        return true
    }

    /**
     * Every key listed in inputsRequired must appear in the config's inputs, and then each value
     * must match its declared type. The first problem found shows a dialog and returns false.
     */
    private fun validateInputs(kycConfig: WorkflowConfig): Boolean {
        val missingKeys = kycConfig.properties?.inputsRequired?.keys?.filterNot {
            hyperKycConfig().inputs.keys.contains(it)
        }
        if (!missingKeys.isNullOrEmpty()) {
            showErrorDialog(
                this@MainActivity,
                "${missingKeys.joinToString()} not found in inputs"
            )
            return false
        } else {
            kycConfig.properties?.inputsRequired?.forEach { (k, type) ->
                val v = hyperKycConfig().inputs[k]
                when (type) {
                    "image" -> {
                        // A SecurityException from the existence check is reported as a permission
                        // problem. Any other failure, or a missing file, is reported as a file
                        // that does not exist.
                        val exists = runCatching { File(v!!).exists() }
                        if (exists.exceptionOrNull() is SecurityException) {
                            showErrorDialog(
                                this@MainActivity,
                                "File $v is not accessible, please ensure necessary permissions are granted"
                            )
                            return false
                        }
                        if (!exists.getOrDefault(false)) {
                            showErrorDialog(this@MainActivity, "File $v does not exist")
                            return false
                        }
                    }

                    "boolean" -> {
                        // toBooleanStrict accepts only "true" or "false", so "yes" or "TRUE"
                        // fails. A missing value gives null without throwing and passes.
                        if (!runCatching { v?.toBooleanStrict() }.isSuccess) {
                            showErrorDialog(
                                this@MainActivity,
                                "value \"$v\" for key \"$k\" is not of the expected type \"$type\""
                            )
                            return false
                        }
                    }

                    "string" -> {
                        // Missing, empty or whitespace-only values are rejected.
                        if (v.isNullOrBlank()) {
                            showErrorDialog(
                                this@MainActivity,
                                "value \"$v\" for key \"$k\" is not of the expected type \"$type\""
                            )
                            return false
                        }
                    }

                    else -> TODO("Unsupported type: $type")
                }
            }
            return true
        }
    }

    private suspend fun initHyperSnap() {
        // When the runner is unavailable, it reports that itself and initialisation is skipped.
        // startWorkflow still runs afterwards.
        if (!SdkRunner.isAvailable) {
            SdkRunner.showUnavailable(hyperKycConfig())
            return
        }
        SdkRunner.initialise(
            applicationContext,
            hyperKycConfig(),
            hyperKycConfig().useLocation
        )?.let {
            // initialise returns an error object only on failure, and that error is shown with
            // code 106.
            showFlowDialog("error", null, 106, it.errorMessage)
        }
    }

    private fun initViews() {
        binding.btnRetry.setOnClickListener(this::onRetryClicked)
    }

    private fun onRetryClicked(v: View) {
        lifecycleScope.launch {
            startWorkflow()
        }
    }

    /**
     * The checks run in order: rooted device (114), SDK version (105), then inputs (102). Each
     * check shows its own dialog and stops the workflow. Only then are the four configs loaded.
     */
    private suspend fun startWorkflow() {
        coroutineScope {
            val exitIfRooted = hyperKycConfig().workflowConfig.properties?.mobile?.exitIfRooted == true
            if (exitIfRooted && isDeviceRooted(this@MainActivity)) {
                showFlowDialog(
                    "error",
                    errorCode = 114,
                    errorMessage = getString(R.string.hk_error_rooted_device)
                )
                return@coroutineScope
            }
            if (!checkSdkVersion(hyperKycConfig().workflowConfig)) {
                return@coroutineScope
            }
            if (!validateInputs(hyperKycConfig().workflowConfig)) {
                return@coroutineScope
            }
            // The four loads run at the same time, and awaitAll returns only when all of them have
            // succeeded. Each load stays suspended across Error states, showing the retry UI until
            // a Success arrives.
            val results = awaitAll(
                async { loadRemoteConfig() },
                async { loadTextConfigs() },
                async { loadUIConfigs() },
                async { loadCountries() }
            )
            // The index follows the order of the async calls above, so index 3 is the country
            // list.
            val countries = results[3] as List<*>
            binding.apply {
                progressSpinnerImageView.isVisible = false
                progressSpinnerImageView.stopAnimation()
            }
            // An empty country list stops the workflow and shows the retry UI, whose button calls
            // startWorkflow again.
            if (countries.isEmpty()) {
                showRetry(true, R.string.hk_error_no_countries)
                return@coroutineScope
            }
            showRetry(false)
            // The returned pair holds a success flag and, on failure, the message shown with code
            // 104.
            val result = viewModel().initWorkflow(hyperKycConfig())
            if (!result.first) {
                showFlowDialog("error", errorCode = 104, errorMessage = result.second)
            }
        }
    }

    /**
     * The pattern is shared with the other load functions: a coroutine launched in lifecycleScope
     * collects the view model's flow and resumes the suspended caller with the first Success. An
     * Error only shows the retry UI, and the caller keeps waiting. Other states are ignored.
     */
    private suspend fun loadTextConfigs(): Map<String, Map<String, Any>> = suspendCoroutine { continuation ->
        binding.apply {
            lifecycleScope.launch {
                viewModel().textConfigs(hyperKycConfig()).collect {
                    when (it) {
                        is NetworkUIState.Success -> continuation.resume(it.data)
                        is NetworkUIState.Error -> showRetry(true, retryError = it.errorMessage)
                        else -> Unit
                    }
                }
            }
        }
    }

    private suspend fun loadUIConfigs(): UiConfigs = suspendCoroutine { continuation ->
        binding.apply {
            lifecycleScope.launch {
                viewModel().uiConfigs(hyperKycConfig()).collect {
                    when (it) {
                        is NetworkUIState.Success -> {
                            // The field is stored before resuming, so it is set by the time
                            // startWorkflow continues.
                            uiConfigs = it.data
                            continuation.resume(it.data)
                        }

                        is NetworkUIState.Error -> showRetry(true, retryError = it.errorMessage)
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * A title resource replaces the retry text, and an error message is added on a new line. When
     * only an error is passed, it is appended to whatever text is already shown. Both the text and
     * the button are shown or hidden together.
     */
    private fun showRetry(
        show: Boolean,
        retryTitleRes: Int? = null,
        retryError: String? = null,
    ) {
        if (!isLoggingDisabled() && loggingEnabled())
            Log.println(
                Log.DEBUG,
                logTag(MainActivity::class.java),
                "showRetry() called with: show = [$show], retryTitleRes = [$retryTitleRes], retryError = [$retryError] "
            )
        binding.apply {
            retryTitleRes?.let { tvRetryTitle.setText(it) }
            retryError?.let { tvRetryTitle.append("\n$it") }
            applyEach(arrayOf<View>(tvRetryTitle, btnRetry)) {
                it.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    private suspend fun loadRemoteConfig(): HSRemoteConfig = suspendCoroutine { continuation ->
        binding.apply {
            lifecycleScope.launch {
                viewModel().remoteConfig(hyperKycConfig()).collect {
                    when (it) {
                        is NetworkUIState.Success -> continuation.resume(it.data)
                        is NetworkUIState.Error -> showRetry(true, retryError = it.errorMessage)
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Unlike the other loads, this collector cancels its own coroutine after the first Success, so
     * later country emissions are not collected.
     */
    private suspend fun loadCountries(): List<KycCountry> = suspendCoroutine { continuation ->
        binding.apply {
            lifecycleScope.launch {
                viewModel().countries.collect {
                    when (it) {
                        is NetworkUIState.Success -> {
                            continuation.resume(it.data)
                            cancel()
                        }

                        is NetworkUIState.Error -> showRetry(true, retryError = it.errorMessage)
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Builds the form's data from the module, using an empty map when the module has no text
     * configs, and shows it in a FormFragment.
     */
    private fun startFormFlow(formParam: FormParam) {
        val formData = FormData(
            formParam.id(),
            formParam.url(),
            formParam.title(),
            formParam.subtitle(),
            formParam.style(),
            formParam.textConfigs()?.toMap() ?: emptyMap()
        )
        showFragment(FormFragment(formData))
    }

    private fun startTimedFlow(timedParam: TimedParam) {
        // Taken before the fragment is shown and passed to it as "startTimestamp". Both screens
        // get the same arguments; useNewScreen only picks the fragment class.
        val startTimestamp = System.currentTimeMillis()
        if (timedParam.options().useNewScreen()) {
            showFragment(
                TimedFragment(timedParam),
                bundleOf(
                    "textConfigs" to (timedParam.textConfigs()?.toMap() ?: emptyMap()),
                    "startTimestamp" to startTimestamp
                )
            )
        } else {
            showFragment(
                TimedLegacyFragment(timedParam),
                bundleOf(
                    "textConfigs" to (timedParam.textConfigs()?.toMap() ?: emptyMap()),
                    "startTimestamp" to startTimestamp
                )
            )
        }
    }

    /**
     * There are three paths. Batch modules are handed to UploadFragment. A single file that is
     * ready is uploaded here with the view model's retry count. Otherwise a waiting screen is
     * shown, and the flow moves on once FileUploader reports the file ready.
     */
    private fun startFileUpload(uploadParam: UploadParam) {
        val uploadUrl = FileUploader.getInstance().getUploadUrl()
        val filePath = FileUploader.getInstance().getFilePath()
        if (uploadParam.isBatch()) {
            showFragment(
                UploadFragment(uploadParam),
                bundleOf(
                    "textConfigs" to (uploadParam.textConfigs()?.toMap() ?: emptyMap()),
                    "uploadUrl" to uploadUrl,
                    "filePath" to filePath
                )
            )
        } else if (FileUploader.getInstance().isReady()) {
            launchUpload(uploadParam, viewModel().retry(), uploadUrl, filePath)
        } else {
            showFileUploadFallback(uploadParam, filePath, "yes")
            FileUploader.getInstance().setOnFileReady {
                viewModel().finishFlow()
            }
        }
    }

    /**
     * The capture result is saved before it is judged. A failed result still moves the flow on
     * when the module allows skipping.
     */
    private suspend fun startFaceFlow(
        faceParam: FaceParam,
    ): Result<Unit> = coroutineScope {
        runCatching {
            val faceSdkResult = SdkRunner.face(this@MainActivity, hyperKycConfig().transactionId, faceParam)
            val faceResult = HyperKycData.FaceData.from(gson, faceSdkResult)
            viewModel().saveFace(faceParam, faceResult)
            if (!faceResult.isSuccess(faceParam.kind()) && !faceParam.skip()) {
                processHVBridgeError(
                    "startFaceFlow",
                    Throwable(faceResult.errorMessage()),
                    104
                )
            } else {
                flowForwardOrFinish()
            }
        }.onFailure { t ->
            if (loggingEnabled())
                Log.println(Log.ERROR, logTag(this.javaClass), "startFaceFlow() onFailure called with: t = [$t] ")
            // When an SdkFailure carries an SDK result, its parsed data is kept in resultData
            // unless the failure was a user cancellation (code 3). The message comes from that
            // data, falling back to the failure's own message. The failure's code replaces the
            // default 104.
            var faceResultError: String? = null
            var hvError = 104
            if (t is SdkFailure) {
                val sdkResult = t.sdkResult()
                val message = if (sdkResult != null) {
                    val faceResult = HyperKycData.FaceData.from(gson, sdkResult)
                    if (t.result()?.errorCode != 3) {
                        resultData().faceResult = HyperKycData.FaceResult(faceParam.id(), faceResult)
                    }
                    faceResult.errorMessage(t.result()?.errorMessage)
                } else {
                    null
                }
                faceResultError = message ?: t.result()?.errorMessage
                t.result()?.let { hvError = it.errorCode }
            }
            processHVBridgeError("startFaceFlow", t, hvError, faceResultError)
        }
    }

    private fun startDocFlow(
        docParam: DocParam,
    ) {
        // Launched on its own, so the uiState collector does not wait for the document capture to
        // finish.
        lifecycleScope.launch {
            runCatching {
                val docSdkResult = SdkRunner.doc(this@MainActivity, hyperKycConfig().transactionId, docParam)
                val docResult = HyperKycData.DocData.from(gson, docParam.type(), docSdkResult)
                viewModel().saveDoc(docParam, docResult)
                val docCount = docResult.responseBody?.result?.details?.size ?: 0
                // More than one detected document counts as a failure. For example, two entries in
                // details give an error unless the module allows skipping, which moves the flow on
                // regardless of the result.
                val isMultipleDocumentsError = docCount > 1
                if ((docResult.isSuccess(docParam.kind()) && isMultipleDocumentsError.not()) || docParam.skip()) {
                    flowForwardOrFinish()
                } else {
                    // The message comes from the response body first, then from the
                    // multiple-documents text, then from the generic capture failure.
                    processHVBridgeError(
                        "startDocFlow",
                        Throwable(
                            docResult.responseBody?.errorMessage()
                                ?: if (isMultipleDocumentsError) "Multiple documents detected, please try again!"
                                else "Doc capture failed!"
                        ),
                        104
                    )
                }
            }.onFailure { t ->
                var hvError = 104
                // A failing capture's data is still saved unless the user cancelled (code 3). The
                // message falls back from the response body to the SDK's non-blank message, then
                // to "HV error" plus the code.
                var errorMessage: String? = null
                if (t is SdkFailure) {
                    t.sdkResult()?.let { sdkResult ->
                        val docResult = HyperKycData.DocData.from(gson, docParam.type(), sdkResult)
                        if (t.result()?.errorCode != 3) {
                            viewModel().saveDoc(docParam, docResult)
                        }
                        errorMessage = docResult.responseBody?.errorMessage()
                            ?: t.result()?.errorMessage.nullIfBlank()
                                    ?: "HV error ${t.result()?.errorCode}"
                    }
                    t.result()?.let { hvError = it.errorCode }
                }
                processHVBridgeError("startDocFlow", t, hvError, errorMessage)
            }
        }
    }

    private suspend fun startBarcodeFlow(
        barcodeParam: BarcodeParam,
    ): Result<Unit> = coroutineScope {
        runCatching {
            // The result's "qr" and "status" values are saved under the module's id before the
            // flow moves on.
            val hvResult = SdkRunner.barcode(this@MainActivity, barcodeParam)
            viewModel().saveBarcode(
                barcodeParam.id(),
                hvResult.getString("qr"),
                hvResult.getString("status")
            )
            flowForwardOrFinish()
        }.onFailure { t ->
            if (loggingEnabled())
                Log.println(Log.ERROR, logTag(this.javaClass), "startBarcodeFlow() onFailure called with: t = [$t] ")
            // The SDK's code and message are used when the failure is an SdkFailure; otherwise the
            // code is 104 with the throwable's own message.
            var hvError = 104
            var msg: String? = null
            if (t is SdkFailure) {
                msg = t.result()?.errorMessage
                t.result()?.let { hvError = it.errorCode }
            }
            processHVBridgeError("startFaceFlow", t, hvError, msg)
        }
    }

    private suspend fun startApiFlow(
        apiParam: ApiParam
    ): Result<Response> = coroutineScope {
        // A blank "hk_api_loading_text" in the commons text config falls back to the string
        // resource. When commons or the key is missing, the value stays null.
        val loadingText = viewModel().textConfigData["commons"]
            ?.stringValue("hk_api_loading_text")
            ?.let { if (it.isBlank()) getString(R.string.hk_api_loading_text) else it }
        showFragment(LoadingFragment(), bundleOf("loading_message" to loadingText))
        NetworkRepo.customApiCall(
            apiParam.url(),
            apiParam.method(),
            apiParam.headers(),
            apiParam.body()
        ).onSuccess { networkResponse ->
            val statusCode = networkResponse.code
            // Building the API data from the response is done through runOnIO, and the data is
            // saved before any checks.
            val apiData = runOnIO {
                HyperKycData.APIData.from(networkResponse)
            }
            viewModel().saveApi(apiParam, apiData)
            val signatureHeader = apiData.responseHeaders?.get("x-hv-signature")?.firstOrNull()
            // The signature is checked only for signed modules whose status code is one of the
            // expected codes; otherwise it counts as valid. For example, with codes [200] and a
            // 500 response, no check runs, and the result goes on to the success test.
            val isSignatureValid = if (apiParam.isSigned() && apiParam.codes().contains(statusCode)) {
                SignatureVerifier.builder()
                    .appId(apiParam.appId())
                    .transactionId(apiParam.transactionId())
                    .body(apiData.responseBodyRaw?.let { JSONObject(it) })
                    .key(apiParam.key())
                    .build()
                    .verify(signatureHeader)
            } else {
                true
            }
            if (!isSignatureValid) {
                // A failed signature check stops the flow with code 112, even when the status code
                // is expected.
                showFlowDialog("error", errorCode = 112, errorMessage = "Network tampering detected")
            } else if (apiData.isSuccess(apiParam.codes())) {
                flowForwardOrFinish()
            } else {
                if (loggingEnabled())
                    Log.println(
                        Log.ERROR,
                        logTag(this.javaClass),
                        "startApiFlow: error making api call : $statusCode "
                    )
                // The HTTP status code itself is used as the error code, for example 500.
                showFlowDialog("error", errorCode = statusCode, errorMessage = "API call failed!")
            }
        }.onFailure {
            if (loggingEnabled())
                Log.println(
                    Log.ERROR,
                    logTag(this.javaClass),
                    "processHVBridgeError: startApiFlow failed ${it.message} " +
                            (it.localizedMessage?.let { message -> "\n$message" } ?: "")
                )
            // Failures to make the call at all, such as a thrown exception, use code 104.
            showFlowDialog("error", errorCode = 104, errorMessage = "API call failed! - ${it.message}")
        }
    }

    /** Uploads the file and saves the answer; a failure is tried again until [retry] attempts are used up. */
    private fun launchUpload(uploadParam: UploadParam, retry: Int, uploadUrl: String?, filePath: String?) {
        // Each failed attempt launches a new upload with one attempt fewer. For example, a retry
        // of 3 allows up to three uploads before the error dialog. A retry of 1 or less allows a
        // single upload.
        lifecycleScope.launch {
            FileUploader.getInstance().upload(uploadUrl, filePath.orEmpty()).onSuccess { (statusCode, answer) ->
                viewModel().updateData(uploadParam.id(), mapOf("statusCode" to statusCode, "response" to answer))
                flowForwardOrFinish()
            }.onFailure {
                if (retry > 1) launchUpload(uploadParam, retry - 1, uploadUrl, filePath)
                else showFlowDialog("error", errorCode = 104, errorMessage = "File upload failed! - ${it.message}")
            }
        }
    }

    /**
     * Only the exact string "yes" shows the waiting screen, which includes the file path or an
     * empty string when it is null.
     */
    private fun showFileUploadFallback(uploadParam: UploadParam, filePath: String?, showWaiting: String) {
        if (showWaiting != "yes") return
        showFragment(
            LoadingFragment(),
            bundleOf("loading_message" to getString(R.string.hk_upload_waiting, filePath.orEmpty()))
        )
    }
}
