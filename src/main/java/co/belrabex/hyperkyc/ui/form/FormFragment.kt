/*
 * Renders a KYC form screen from arguments packed by the secondary constructor. It shows either a
 * legacy two-button question chosen by subtype, or a dynamic form built from serialized sections.
 * For dynamic forms, createSections turns each configured component into a FormComponent subclass.
 * That subclass inflates its view, applies the enabled and visible rules, and writes every value
 * change into workflowViewModel under keys such as "<componentId>.value" before validating it.
 * Handlers on a component can rewrite this module's next step or re-run updateView on other
 * components found through the shared compViews list. File components add a picker flow that
 * copies files through formViewModel and publishes their paths, count and total size.
 */
package co.belrabex.hyperkyc.ui.form

import adapters.PickedFileAdapter
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.ContentResolver
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.data.models.WorkflowModule
import co.belrabex.hyperkyc.ui.form.models.FormFilePickUIEvent
import co.belrabex.hyperkyc.ui.form.models.PickedFile
import co.belrabex.hyperkyc.utils.extensions.Margin
import co.belrabex.hypersnapsdk.model.UIFont
import co.belrabex.hypersnapsdk.model.UIFontWeight
import co.belrabex.hypersnapsdk.utils.FilePickerUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import databinding.AddButtonBinding
import databinding.FileUploadBinding
import databinding.HkFragmentFormBinding
import databinding.PickedFileBinding
import delegates.viewBinding
import extensions.alpha
import extensions.applyDefaultStyle
import extensions.applyMargin
import extensions.asColorStateList
import extensions.dp
import extensions.getColorCompat
import extensions.idName
import extensions.loadImage
import extensions.logDebug
import extensions.logError
import extensions.logInfo
import extensions.logWarn
import extensions.toSize
import forms.FilePickerDialog
import forms.FilePreviewDialog
import forms.FormViewModel
import hypersnap.fontManager
import kotlinx.coroutines.launch
import rules.evaluateRule
import utils.nullIfBlank
import workflow.WorkflowViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

/**
 * moduleId, type, subtype and textConfigs are read lazily from arguments. The fragment therefore
 * needs those keys in its arguments, as the secondary constructor puts them, before any of them is
 * read. A missing key throws on first access because of the !! calls.
 */
internal class FormFragment() : Fragment(R.layout.hk_fragment_form) {
    val workflowViewModel: WorkflowViewModel by activityViewModels()
    val formViewModel: FormViewModel by activityViewModels()
    private val binding by viewBinding(HkFragmentFormBinding::bind)
    private val moduleId by lazy {
        arguments?.getString("moduleId")!!
    }

    // type and subtype decide the flow
    private val type by lazy {
        arguments?.getString("type")!!
    }

    private val subtype by lazy {
        arguments?.getString("subtype")!!
    }
    /**
     * Holds the optional text overrides read by getConfiguredText. The secondary constructor
     * stores them as a HashMap so the Bundle can keep them, and they are copied back into a
     * read-only Map here.
     */
    private val textConfigs by lazy {
        (arguments?.get("textConfigs") as? Map<String, String>)?.toMap()!!
    }

    /**
     * Collects the components of every section, in order, once createSections has run.
     * processHandler searches it by component id to reload fields, so it has to be assigned before
     * any handler fires.
     */
    private lateinit var compViews: List<FormComponent<out View, out Any>>
    /**
     * Resolved from the attached context on first use, so it cannot be read before the fragment is
     * attached. addFiles passes it to formViewModel.processPickedFiles.
     */
    val contentResolver: ContentResolver by lazy {
        requireContext().contentResolver
    }

    /**
     * Assigned in FileUpload.initEventObservers and called by both the system picker result and
     * the preset-file path. Calling it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filePickedCallback: (List<Uri>) -> Unit
    /**
     * Registered as a field initializer because Activity Result launchers must be registered
     * before the fragment reaches the STARTED state. The contract lets the user pick several
     * documents matching the given MIME types and returns their URIs.
     */
    private val filePickerLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
            logDebug { "filePickerLauncher callback() called with $uris" }
            // Only the null branch is logged. An empty list still goes to the callback, and
            // addFiles then adds nothing.
            if (uris != null) {
                filePickedCallback(uris)
            } else {
                logError { "error picking file" }
            }
        }

    /**
     * Packs FormData into the argument keys that the lazy properties above read. textConfigs and
     * sections are copied into HashMap and ArrayList so the Bundle stores them as Serializable
     * values. A null sections list becomes an empty one.
     */
    constructor(formData: forms.FormData) : this() {
        arguments = androidx.core.os.bundleOf(
            "moduleId" to formData.id, "type" to formData.style.type, "subtype" to formData.style.subType,
            "textConfigs" to HashMap(formData.textConfigs),
            "sections" to ArrayList(formData.style.properties?.sections.orEmpty())
        )
    }

    companion object

    /**
     * Both getters rebuild the typeface from fontManager's current uiConfig on every access.
     * titleTypeface reads the title font name and weight, and bodyTypeface reads the description
     * ones.
     */
    val titleTypeface: Typeface
        get() = getTypeface({ it.titleTextFont }, { it.titleTextWeight })

    val bodyTypeface: Typeface
        get() = getTypeface({ it.descriptionTextFont }, { it.descriptionTextWeight })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logInfo { "onViewCreated() called with: view = [$view], savedInstanceState = [$savedInstanceState]" }
        initViews()
    }

    /**
     * Hides the branding strip when workflowViewModel reports branding as disabled and wires the
     * back arrow to the activity's back handling. It then picks the renderer by type; a type other
     * than dynamicForm or form renders no content.
     */
    private fun initViews() {
        binding.run {
            logDebug { "initViews() called" }
            includeBranding.llBrandingRoot.isGone = !workflowViewModel.isBrandingEnabled()
            ivBack.setOnClickListener {
                requireActivity().onBackPressed()
            }

            when (type) {
                "dynamicForm" -> renderDynamicForm()
                "form" -> renderLegacyForm()
            }
        }
    }

    /**
     * Forwards to workflowViewModel.resolveText. Initial values, validation messages, helper texts
     * and rule strings all pass through it before they are shown or evaluated.
     */
    fun String.resolveText(isLowercase: Boolean = false): String {
        return workflowViewModel.resolveText(this, isLowercase)
    }

    /**
     * Switches a field into secure mode: its characters are masked and the layout shows a
     * show/hide toggle. A false flag changes nothing.
     */
    fun TextInputLayout.applySecureMode(isSecure: Boolean, resId: Int) {
        if (isSecure) {
            findViewById<TextInputEditText>(resId).apply {
                transformationMethod = PasswordTransformationMethod.getInstance()
            }
            endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        }
    }

    /**
     * Marks mandatory labels. For example, "Name" with required true becomes "Name *", and with
     * false it stays "Name".
     */
    fun String.appendRequired(required: Boolean): String {
        return "$this${if (required) " *" else ""}"
    }

    // "yes"/"no" are literal values, anything else is evaluated as a rule
    fun String?.resolveBoolean(default: Boolean): Boolean {
        // Null or blank input returns default. For example, a component with no required setting
        // and default true counts as required. Any other string is resolved in lowercase mode
        // before evaluateRule sees it.
        return when {
            this == "yes" -> true
            this == "no" -> false
            this != null && !isBlank() -> evaluateRule(this.resolveText(true))
            else -> default
        }
    }

    /**
     * These three color getters parse strings from fontManager's uiConfig with Color.parseColor,
     * which throws IllegalArgumentException on a malformed color.
     */
    fun getPrimaryButtonColor(): Int =
        Color.parseColor(fontManager().uiConfig.colors.primaryButtonBackgroundColor)

    fun getTitleColor(): Int =
        Color.parseColor(fontManager().uiConfig.colors.titleTextColor)

    fun getDescriptionColor(): Int =
        Color.parseColor(fontManager().uiConfig.colors.descriptionTextColor)

    /**
     * The selectors choose which font-name and weight fields to read, e.g. titleTextFont with
     * titleTextWeight for titles. fontManager then builds the typeface from that pair.
     */
    private fun getTypeface(
        fontSelector: (UIFont) -> String,
        weightSelector: (UIFontWeight) -> String,
    ): Typeface {
        val uiConfig = fontManager().uiConfig
        return fontManager().getTypeface(fontSelector(uiConfig.font), weightSelector(uiConfig.fontWeight))
    }

    /**
     * The secondary constructor stored sections as a Serializable ArrayList, and a missing key
     * throws here. Components are added to llContent in section order.
     */
    private fun renderDynamicForm() {
        logDebug { "render() called" }
        val sections =
            arguments?.getSerializable("sections")!! as List<WorkflowModule.Properties.Section>
        createSections(binding.llContent, sections)
    }

    /**
     * Shows the fixed legacy layout and hides the dynamic container. The title, description and
     * positive-button text depend on subtype, and each can be overridden through its textConfigs
     * key.
     */
    private fun renderLegacyForm() {
        binding.run {
            clLegacyUI.isGone = false
            llContent.isGone = true
            when (subtype) {
                "digilocker_form" -> {

                    titleText.text = getConfiguredText(
                        "form_titleText", "Is your Aadhaar linked with your phone number?"
                    )

                    descriptionText.text = getConfiguredText(
                        "form_descriptionText",
                        "If they are linked, you can use the Digilocker flow for faster approval"
                    )

                    positiveButton.text = getConfiguredText(
                        "form_positiveButtonText", "Yes, take me to Digilocker flow"
                    )
                }

                "aadhaar_xml_form" -> {
                    titleText.text = getConfiguredText(
                        "form_titleText", "Is your Aadhaar linked with your phone number?"
                    )

                    descriptionText.text = getConfiguredText(
                        "form_descriptionText",
                        "If they are linked, you can use the Aadhaar OKYC flow for faster approval"
                    )

                    positiveButton.text = getConfiguredText(
                        "form_positiveButtonText",
                        "Yes, take me to Aadhaar OKYC flow"
                    )
                }

                else -> TODO("not implemented yet for $subtype")
            }

            // Both subtypes share the negative-button text.
            negativeButton.text = getConfiguredText(
                "form_negativeButtonText", "No they are not linked"
            )
            // Both buttons share one listener that writes a flag for each button, true only for
            // the one tapped. Tapping btnPositive stores btnPositiveClicked = "true" and
            // btnNegativeClicked = "false" under moduleId. hasFlowForward is then called, and its
            // result is logged.
            val listener = { view: View ->
                workflowViewModel.updateData(moduleId, listOf(
                    "btnPositive",
                    "btnNegative"
                ).associate { "${it}Clicked" to (it == view.idName()).toString() })
                val flowForwardHandled = workflowViewModel.hasFlowForward()
                logDebug {
                    "initViews: clickListener for ${view.idName()} | flowForward handled: $flowForwardHandled"
                }
            }

            positiveButton.setOnClickListener(listener)
            negativeButton.setOnClickListener(listener)
        }
    }

    /**
     * An override that is missing or empty falls back to default. Either way the text is parsed as
     * HTML, so tags such as <b> render as styling.
     */
    private fun getConfiguredText(key: String, default: String): Spanned {
        return textConfigs[key]?.ifEmpty { default }?.parseAsHtml() ?: default.parseAsHtml()
    }

    /**
     * The title becomes the floating hint, with " *" only when the component is both required and
     * enabled, so a disabled required field shows no star. A non-blank hint becomes the
     * placeholder, and helperText is parsed as HTML.
     */
    fun TextInputLayout.applyComponentLabels(
        component: WorkflowModule.Properties.Section.Component,
    ) {
        component.title?.let {
            hint = it.appendRequired(
                component.required.resolveBoolean(true) && component.enabled.resolveBoolean(true)
            )
        }
        if (component.hint.isNullOrBlank().not()) {
            placeholderText = component.hint
        }
        component.helperText?.let {
            helperText = it.parseAsHtml()
        }
    }

    /**
     * Builds one FormComponent per configured component by mapping its type string to a subclass.
     * Nothing is inflated or shown until render is called.
     */
    private fun createComponents(
        parent: LinearLayout,
        components: List<WorkflowModule.Properties.Section.Component>,
    ): List<FormComponent<out View, out Any>> {
        parent.logDebug { "createComponents() called with: children = [$components]" }
        // An id that already tags a child of parent is skipped, because addToParent tags each
        // rendered view with its component id. For example, if two sections both list "email",
        // only the first one's view is built. Duplicates within the same section are both built,
        // because the check runs before any of that section is rendered.
        return components.filter { parent.findViewWithTag<View>(it.id) == null }.map {
            when (it.type) {
                "date" -> DateComponent(parent, it)
                "text" -> TextComponent(parent, it)
                "button" -> ButtonComponent(parent, it)
                "dropdown" -> DropdownComponent(parent, it)
                "checkbox" -> CheckboxComponent(parent, it)
                "label" -> LabelComponent(parent, it)
                "file" -> FileUpload(parent, it)
                else -> TODO("Type ${it.type} is not supported in Phase 1")
            }
        }
    }

    private fun createSections(
        parent: LinearLayout,
        sections: List<WorkflowModule.Properties.Section>,
    ) {
        parent.logDebug { "createSections() called with: sections = [$sections]" }
        // Every section's components stay in compViews, so a handler can reload any of them.
        compViews = emptyList()
        // Each section is built and rendered before the next one is filtered. This lets the
        // duplicate check in createComponents see views from earlier sections. compViews starts
        // from empty on every call.
        sections.forEach { section ->
            val sectionViews = createComponents(parent, section.components)
            compViews = compViews + sectionViews
            sectionViews.forEach { it.render() }
        }
    }

    /**
     * Base of every form field, tying one component config to its inflated view and to the
     * workflow data store. render inflates and shows the view. setValue writes "<id>.value",
     * validates it and runs the onChange handler. Validation updates errorMessage and isValid and
     * then runs the onValidated handler.
     */
    abstract inner class FormComponent<ViewType : View, ValueType : Any>(
        open val parent: LinearLayout,
        open val component: WorkflowModule.Properties.Section.Component, // the configuration options for the component.
    ) {

        /**
         * Assigned by render. refreshView checks that it is initialized, so a reload that arrives
         * before render only logs a warning.
         */
        lateinit var view: ViewType
        /**
         * The last value passed to setValue, which may be null. It is stored only after the data
         * write, validation and handlers have run.
         */
        private var value: ValueType? = null
        /**
         * The setter first publishes the new flag as "<id>.isValid" through refreshValidity and
         * only then stores it. The initial false is not published until validation runs or the
         * setter is called.
         */
        var isValid = false
            set(value) {
                refreshValidity(value)
                field = value
            }
        /**
         * Set only by validate. It holds the failing rule's resolved message or the blank-field
         * message, and is null when the value passes.
         */
        var errorMessage: String? = null
            private set

        // inflate a view from xml
        abstract fun inflateView(): ViewType

        /**
         * Called by refreshView on the first render and on every reload. Implementations therefore
         * reassign their listeners and text each time rather than assume a fresh view.
         */
        abstract fun updateView()

        /**
         * Hook for showing errorMessage on the view. validate calls it after a passing result, and
         * input subclasses call it when focus leaves a field that has a message.
         */
        open fun onError() {}

        // process handlers that may be defined
        fun processHandler(handler: WorkflowModule.Properties.Section.Component.Handler) {
            logDebug {
                "processHandler() called with: handler = [$handler] for ${component.id}(${component.type})"
            }
            // A nextStep overwrites the next field of this form's module, looked up by moduleId in
            // the live workflow config, and hasFlowForward is then called. If no module has that
            // id, the assignment is skipped.
            if (handler.nextStep != null) {
                workflowViewModel.getHyperKycConfig().workflowConfig.modules
                    ?.firstOrNull { it.id == moduleId }
                    ?.next = handler.nextStep
                workflowViewModel.hasFlowForward()
            }
            // Reload ids may point into any section because compViews spans all of them. Each
            // match re-runs refreshView, which re-evaluates the enabled and visible rules and
            // calls updateView. Ids that match no component are ignored.
            if (handler.reloadComponents.isNullOrEmpty().not()) {
                compViews.filter {
                    handler.reloadComponents!!.contains(it.component.id)
                }.forEach { it.refreshView() }
            }
        }

        /**
         * Colors an outlined input with the theme's colorOnSurface and the configured primary
         * color. For dropdowns, the menu arrow is shown only while the component's enabled rule
         * holds.
         */
        protected fun TextInputLayout.styleInput(input: EditText?) {
            val primary = getPrimaryButtonColor()
            if (input is AutoCompleteTextView) {
                endIconMode =
                    if (component.enabled.resolveBoolean(true)) TextInputLayout.END_ICON_DROPDOWN_MENU else TextInputLayout.END_ICON_NONE
            }

            val textColor = MaterialColors.getColor(this, R.attr.colorOnSurface)

            defaultHintTextColor = textColor.asColorStateList()
            // Outline color by state: enabled and unfocused uses primary.alpha(25), disabled and
            // focused uses textColor.alpha(0), and enabled and focused uses full primary.
            // ColorStateList picks the first row whose states match, so the row order matters.
            setBoxStrokeColorStateList(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_focused),
                        intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_focused),
                        intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused)
                    ), intArrayOf(
                        primary.alpha(25),
                        textColor.alpha(0),
                        primary,
                    )
                )
            )
            // Text color, placeholder color and font are applied only when an input is passed. The
            // input text uses the primary-button font and weight from uiConfig.
            input?.apply {
                val hintColor = Color.parseColor(fontManager().uiConfig.colors.formPlaceHolderTextColor)
                setTextColor(textColor.asColorStateList())
                setHintTextColor(hintColor.asColorStateList())
                val uiConfig = fontManager().uiConfig
                fontManager().applyFont(
                    input,
                    uiConfig.font.primaryButtonTextFont,
                    uiConfig.fontWeight.primaryButtonTextWeight
                )
            }
        }

        /**
         * Writes one entry "<componentId>.<key>" under moduleId, so key "value" on component "dob"
         * becomes "dob.value". Booleans are stored as "yes"/"no", matching what resolveBoolean
         * reads back. Anything else uses toString, so a Long 200 becomes "200".
         */
        protected fun <T : Any> updateData(key: String, value: T, validate: Boolean = true) {
            logDebug {
                "updateData() called for: componentId = [${component.id}], value = [$value], key = [$key]"
            }
            val stringValue = if (value is Boolean) {
                if (value) "yes" else "no"
            } else {
                value.toString()
            }
            workflowViewModel.updateData(moduleId, mapOf("${component.id}.$key" to stringValue))
            // Callers pass validate = false for derived entries such as isValid and the file
            // totals. refreshValidity depends on that: validate assigns isValid, whose setter
            // calls refreshValidity, which would otherwise call validate again in a loop.
            if (validate) {
                validate(stringValue)
            }
        }

        /**
         * Steps run in a fixed order. The view is inflated first, then refreshView applies the
         * enabled and visible rules and updateView while the view is still detached. Only then is
         * it tagged and added to parent with a 24dp bottom margin.
         */
        fun render() {
            logDebug { "render() called for ${component.id}(${component.type})" }
            view = inflateView()
            refreshView()
            addToParent(parent, view, Margin(bottom = 24.dp))
        }

        /**
         * The tag set here is what createComponents checks to skip ids that are already on screen.
         */
        private fun addToParent(parent: LinearLayout, view: View, margin: Margin) {
            logDebug {
                "addToParent() called with: margin = [$margin]  for ${component.id}(${component.type})"
            }
            view.tag = component.id
            parent.addView(view)
            view.applyMargin(margin)
        }

        /**
         * Runs for every non-null setValue. The value is written and validated first, which also
         * runs onValidated; only then does onChange run, so onChange sees the fresh isValid entry.
         */
        private fun onValueChanged(value: ValueType) {
            updateData("value", value)
            component.onChange?.let { processHandler(it) }
        }

        // errors are shown on focus loss; a valid result clears the shown error
        private fun validate(value: String): Boolean {
            value.logDebug { "validate() called for $value for ${component.id}(${component.type})" }
            // required is used only when no validation list is configured. When rules exist, a
            // blank value passes or fails purely by those rules.
            val req = component.required.resolveBoolean(true)
            val valid = if (component.validation != null) {
                // all stops at the first failing rule, so errorMessage ends as that rule's
                // resolved message, or null if the rule has none. When every rule passes, the last
                // rule leaves errorMessage null.
                component.validation!!.all { validationRule ->
                    val (type, ruleString, errorMsg) = validationRule
                    // A regex must match the whole value: [0-9]{6} accepts 123456 but rejects
                    // 12345 and 1234567. A rule string is resolved in lowercase mode and then
                    // passed to evaluateRule.
                    val currentValid = when (type) {
                        "regex" -> Pattern.compile(ruleString).matcher(value).matches()
                        "rule" -> evaluateRule(ruleString.resolveText(true))
                        else -> TODO("invalid validation type: $type")
                    }
                    value.logDebug { "validate: showError valid: $currentValid,  errorMsg: $errorMsg" }
                    errorMessage = if (errorMsg != null && !currentValid) errorMsg.resolveText() else null
                    currentValid
                }
            } else if (req) {
                // Without rules, a required value fails when it is empty or whitespace only, such
                // as "  ", and gets the fixed blank-field message.
                val notBlank = value.isNotBlank()
                errorMessage = if (!notBlank) "This field cannot be blank" else null
                notBlank
            } else {
                true
            }
            isValid = valid
            if (isValid) {
                onError()
            }
            // onValidated runs after every validation, whether it passed or failed, and after
            // isValid has been published.
            component.onValidated?.let { processHandler(it) }
            return isValid
        }

        /**
         * A null value is stored without writing data, validating or running handlers. A blank
         * configured initial value, which nullIfBlank turns into null, therefore publishes nothing
         * until the user changes the field.
         */
        fun setValue(value: ValueType?) {
            value?.let {
                onValueChanged(it)
            }
            this.value = value
        }

        /**
         * For file components, the published flag is also false while any picked file has an
         * error, even if the value itself passed validation. Other component types publish
         * isValidByOwn unchanged.
         */
        private fun refreshValidity(isValidByOwn: Boolean) {
            updateData("isValid", isValidByOwn && !(this is FileUpload && hasErrors()), false)
        }

        /**
         * The enabled and visible rules are evaluated again on every call. Reloading after a data
         * change can therefore show, hide or lock a field.
         */
        private fun refreshView() {
            if (this::view.isInitialized) {
                view.logDebug { "updateView() called for ${component.id}(${component.type})" }
                view.isEnabled = component.enabled.resolveBoolean(true)
                view.isVisible = component.visible.resolveBoolean(true)
                updateView()
            } else {
                logWarn { "view is not initialised" }
            }
        }
    }


    /**
     * Single-line or multi-line text field. Every text change calls setValue, which writes the
     * value, validates it and runs the handlers.
     */
    inner class TextComponent(
        override val parent: LinearLayout,
        override val component: WorkflowModule.Properties.Section.Component,
    ) :
        FormComponent<TextInputLayout, String>(parent, component) {
        private var textWatcher: TextWatcher? = null

        override fun onError() {
            logDebug { "updateError() called with: errorMessage: [$errorMessage]" }
            view.error = errorMessage
        }

        override fun updateView() {
            view.logDebug { "Text update() called" }
            // secure mode, labels, keyboard and subtype are reapplied on every reload. The
            // keyboard setting picks the input class, e.g. email adds the email-address variation,
            // and an unknown or missing keyboard value gives plain text.
            view.applySecureMode(component.secure.resolveBoolean(false), R.id.et_input)
            view.applyComponentLabels(component)
            // The error area is turned on only when there is a non-blank message to show.
            view.isErrorEnabled = errorMessage.isNullOrBlank().not()
            val editText = view.findViewById<TextInputEditText>(R.id.et_input)
            editText.inputType = when (component.keyboard) {
                "email" -> {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }

                "phone" -> {
                    InputType.TYPE_CLASS_PHONE
                }

                "number" -> {
                    InputType.TYPE_CLASS_NUMBER
                }

                else -> {
                    InputType.TYPE_CLASS_TEXT
                }
            }
            // multiLine replaces the keyboard-derived input type: the text class with the
            // multi-line flag, no IME action, top gravity, and component.lines visible lines.
            // Every other subtype forces a single line.
            when (component.subType) {
                "multiLine" -> {
                    editText.run {
                        gravity = Gravity.TOP
                        inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        imeOptions = EditorInfo.IME_ACTION_NONE
                        setRawInputType(InputType.TYPE_CLASS_TEXT)
                        setHorizontallyScrolling(false)
                        setSingleLine(false)
                        setLines(component.lines)
                    }
                }

                else -> {
                    editText.run {
                        setLines(1)
                        setSingleLine(true)
                    }
                }
            }

            // The configured value is resolved and a blank result becomes null. setText and
            // setValue then report the initial value once.
            val initialValue = component.value?.resolveText().nullIfBlank()
            editText.setText(initialValue)
            setValue(initialValue)

            // The previous watcher is removed, so after any number of reloads exactly one watcher
            // calls setValue per text change.
            textWatcher?.let { editText.removeTextChangedListener(it) }
            textWatcher = object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    setValue(editable.toString())
                }

                override fun beforeTextChanged(
                    sequence: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    sequence: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }
            }.also { editText.addTextChangedListener(it) }

            // Errors are shown when the field loses focus and a message exists, not on every
            // keystroke.
            editText.setOnFocusChangeListener { _, hasFocus ->
                editText.logDebug { "update: focus changed, ${component.id}: $hasFocus" }
                if (!hasFocus && errorMessage != null) {
                    onError()
                }
            }

            // Styling is applied last, after the input type and line settings.
            view.styleInput(editText)
        }

        override fun inflateView(): TextInputLayout {
            logDebug { "Text inflater() called" }
            return layoutInflater.inflate(R.layout.hk_text_input, null, false) as TextInputLayout
        }
    }

    /**
     * Read-only HTML text whose links are tappable through LinkMovementMethod. subType chooses
     * both the layout inflated here and the font styling applied in updateView.
     */
    inner class LabelComponent(
        override val parent: LinearLayout,
        override val component: WorkflowModule.Properties.Section.Component,
    ) :
        FormComponent<MaterialTextView, String>(parent, component) {

        override fun updateView() {
            view.logDebug { "Label update() called" }
            view.run {
                text = component.text?.parseAsHtml()
                movementMethod = LinkMovementMethod.getInstance()
                when (component.subType) {
                    "subTitle", "textBlock" -> {
                        fontManager().styleDescription(view)
                    }

                    "title" -> {
                        fontManager().styleTitle(view)
                    }

                    else -> {
                        TODO("Style ${component.subType} is not supported")
                    }
                }
            }
        }

        override fun inflateView(): MaterialTextView {
            logDebug { "Label inflate() called" }
            return layoutInflater.inflate(
                when (component.subType) {
                    "textBlock" -> {
                        R.layout.hk_label_text_block
                    }

                    "subTitle" -> {
                        R.layout.hk_label_sub_title
                    }

                    "title" -> {
                        R.layout.hk_label_title
                    }

                    else -> {
                        TODO("Style ${component.subType} is not supported")
                    }
                }, null, false
            ) as MaterialTextView
        }
    }

    /**
     * Dropdown that shows labels for the configured item keys and stores the selected key, not the
     * visible label.
     */
    inner class DropdownComponent(
        override val parent: LinearLayout,
        override val component: WorkflowModule.Properties.Section.Component,
    ) :
        FormComponent<TextInputLayout, String>(parent, component) {
        override fun onError() {
            logDebug { "updateError() called with: errorMessage: [$errorMessage]" }
            view.error = errorMessage
        }

        override fun updateView() {
            view.logDebug { "Dropdown update() called" }
            view.applyComponentLabels(component)
            val autoCompleteEdit = view.findViewById<AutoCompleteTextView>(R.id.actv_dropdown)
            val items = component.items!!
            // Only labels whose key appears in items are offered, in the labels map's order. For
            // example, items [m, f] with labels {m: Male, f: Female, x: Other} show Male and
            // Female. Both items and labels must be configured, or this throws.
            val itemTextMap = component.labels!!.filter {
                items.contains(it.key)
            }
            val inputItems = itemTextMap.values.toTypedArray()
            val adapter = ArrayAdapter(
                requireContext(), android.R.layout.simple_list_item_1, inputItems
            )
            autoCompleteEdit.setAdapter(adapter)

            // A tap maps the shown text back to its key by searching the labels, so position 1
            // ("Female") gives "f". If two keys share a label, both resolve to the first one.
            autoCompleteEdit.setOnItemClickListener { _, _, position, _ ->
                val key =
                    itemTextMap.entries.firstOrNull { it.value == inputItems[position] }!!
                        .key
                setValue(key)
            }
            // An initial key shows its label without filtering the list, which is what the false
            // argument does. A key missing from the labels shows empty text, but the key is still
            // reported.
            val initialValue = component.value?.resolveText().nullIfBlank()
            initialValue?.let {
                autoCompleteEdit.setText(itemTextMap[it], false)
            }
            setValue(initialValue)
            autoCompleteEdit.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && errorMessage != null) {
                    onError()
                }
            }

            view.styleInput(autoCompleteEdit)
        }

        override fun inflateView(): TextInputLayout {
            logDebug { "Dropdown inflate() called" }
            return layoutInflater.inflate(
                R.layout.hk_dropdown, null, false
            ) as TextInputLayout
        }
    }

    /**
     * Date field filled only through a DatePickerDialog.
     */
    inner class DateComponent(
        override val parent: LinearLayout,
        override val component: WorkflowModule.Properties.Section.Component,
    ) :
        FormComponent<TextInputLayout, String>(parent, component) {

        override fun onError() {
            logDebug { "updateError() called with: errorMessage: [$errorMessage]" }
            view.error = errorMessage
        }

        override fun updateView() {
            view.logDebug { "Date update() called" }
            view.applyComponentLabels(component)

            val editText = view.findViewById<TextInputEditText>(R.id.tiet_date)
            // TYPE_NULL keeps the soft keyboard from opening. A tap on the field opens the picker
            // instead.
            editText.inputType = InputType.TYPE_NULL
            val initialValue = component.value?.resolveText().nullIfBlank()
            editText.setText(initialValue)
            setValue(initialValue)
            editText.setOnClickListener { showDatePicker(editText, it) }
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && errorMessage != null) {
                    onError()
                }
            }
            view.styleInput(editText)
        }

        override fun inflateView(): TextInputLayout {
            logDebug { "Date inflate() called" }
            return layoutInflater.inflate(
                R.layout.hk_date, null, false
            ) as TextInputLayout
        }

        /**
         * The picker opens on today's date. The chosen day is formatted with component.format, or
         * dd:MM:yyyy when none is set, in the default locale. For example, day 5 of month index 2
         * (March, since Calendar counts months from 0) becomes 05:03 followed by the year. The
         * result is both shown and reported.
         */
        private fun showDatePicker(text: TextInputEditText, view: View) {
            val calendar = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog(
                requireActivity(), { _, year, month, day ->
                    calendar.set(year, month, day)
                    val format = component.format ?: "dd:MM:yyyy"
                    val sdf = SimpleDateFormat(
                        format, Locale.getDefault()
                    )

                    val formattedDate = sdf.format(calendar.time)
                    text.setText(formattedDate)

                    setValue(formattedDate)

                }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
            )
            // dateRange holds month offsets from today for the earliest and latest selectable
            // dates. Either bound may be null, which leaves that side open.
            component.dateRange?.let {
                val (minOffset, maxOffset) = it
                val datePicker = datePickerDialog.datePicker
                if (minOffset != null) datePicker.minDate = minOffset.toInt().monthOffsetToMillis()
                if (maxOffset != null) datePicker.maxDate = maxOffset.toInt().monthOffsetToMillis()
            }
            datePickerDialog.show()
        }

        /**
         * Shifts today by this many months. The Calendar is lenient by default, so an out-of-range
         * month rolls the year; an offset of -216 lands 18 years back.
         */
        private fun Int.monthOffsetToMillis(): Long {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + this)
            return calendar.timeInMillis
        }
    }

    /**
     * Button that holds no value. Its click runs the onClick handler, which must be configured or
     * the click throws.
     */
    inner class ButtonComponent(
        override val parent: LinearLayout,
        override val component: WorkflowModule.Properties.Section.Component,
    ) :
        FormComponent<MaterialButton, String>(parent, component) {

        override fun updateView() {
            view.logDebug { "update() called" }
            view.run {
                text = component.text
                setOnClickListener {
                    processHandler(component.onClick!!)
                }
                when (component.subType) {
                    "primary" -> {
                        fontManager().stylePrimaryButton(view)
                    }

                    "secondary" -> {
                        fontManager().styleSecondaryButton(view)
                    }

                    else -> {
                        TODO("subType ${component.subType} is not supported")
                    }
                }
            }
        }

        override fun inflateView(): MaterialButton {
            logDebug { "inflate() called" }
            return layoutInflater.inflate(
                when (component.subType) {
                    "primary" -> R.layout.hk_button_primary
                    "secondary" -> R.layout.hk_button_secondary
                    else -> {
                        TODO("subType ${component.subType} is not supported")
                    }
                }, null, false
            ) as MaterialButton
        }

    }

    /**
     * Checkbox whose state is published as "yes" or "no" through updateData.
     */
    inner class CheckboxComponent(
        override val parent: LinearLayout,
        override val component: WorkflowModule.Properties.Section.Component,
    ) :
        FormComponent<CheckBox, Boolean>(parent, component) {

        override fun updateView() {
            view.logDebug { "update() called" }
            component.text?.let {
                val isRequired = component.required.resolveBoolean(true)
                view.text = it.appendRequired(isRequired).parseAsHtml()
            }
            // The initial state comes from the value rule and is unchecked when absent. It is
            // reported once before the change listener is attached.
            view.isChecked = component.value.resolveBoolean(false)
            setValue(view.isChecked)

            view.run {
                setOnCheckedChangeListener { _, isChecked ->
                    setValue(isChecked)
                }
                movementMethod = LinkMovementMethod.getInstance()
                // The label uses the description typeface, and the box is tinted with the primary
                // button color.
                typeface = bodyTypeface
                buttonTintList = getPrimaryButtonColor().asColorStateList()
            }
        }

        override fun inflateView(): CheckBox {
            logDebug { "inflate() called" }
            return CheckBox(requireContext())
        }

    }

    /**
     * File upload field. Its list shows a uri-less add-button item followed by picked files. Path,
     * count and size entries are republished after every layout pass of that list.
     */
    inner class FileUpload(
        override val parent: LinearLayout,
        override val component: WorkflowModule.Properties.Section.Component,
    ) :
        FormComponent<ConstraintLayout, String>(parent, component) {

        // view type 10 is the "add file" button, every other item is a picked file
        private val pickedFilesRvAdapter = PickedFileAdapter<PickedFile, RecyclerView.ViewHolder>(
            { viewType -> if (viewType == 10) R.layout.hk_add_button else R.layout.hk_picked_file },
            { view, viewType ->
                if (viewType == 10) {
                    AddButtonHolder(AddButtonBinding.bind(view))
                } else {
                    PickedFileHolder(PickedFileBinding.bind(view))
                }
            },
            { holder, pickedFile ->
                when (holder) {
                    is AddButtonHolder -> holder.bindClickListener()
                    is PickedFileHolder -> holder.bindFile(pickedFile)
                }
            },
            { pickedFile -> if (pickedFile.uri == null) 10 else 11 },
            { oldItem, newItem -> oldItem.uri == newItem.uri },
            { oldItem, newItem -> oldItem == newItem },
            { _, _ -> null }
        )
        /**
         * Bound lazily to the inflated view, so it must not be read before render has assigned
         * view.
         */
        val binding by lazy { FileUploadBinding.bind(view) }

        /**
         * Picked files only; the add-button item is left out because it is the only entry without
         * a uri.
         */
        val pickedFiles: List<PickedFile>
            get() = pickedFilesRvAdapter.currentList.filter { it.uri != null }

        /**
         * Holder for the add-button item. Its click opens the supported-file-type dialog.
         */
        inner class AddButtonHolder(private val itemBinding: AddButtonBinding) :
            RecyclerView.ViewHolder(itemBinding.root) {
            fun bindClickListener() {
                itemBinding.root.setOnClickListener { showSupportedFilesDialog() }
            }
        }

        inner class PickedFileHolder(private val itemBinding: PickedFileBinding) :
            RecyclerView.ViewHolder(itemBinding.root) {
            fun bindFile(pickedFile: PickedFile) {
                itemBinding.apply {
                    // Items still loading keep their progress layout. Once loaded, the size, the
                    // name (hidden for images) and the preview are shown, and the size badge
                    // switches to the error background when the size is out of range.
                    val sizeError = pickedFile.isSizeOutOfRange()
                    if (pickedFile.isLoading().not()) {
                        progressBar.isVisible = false
                        ivRemove.isVisible = true
                        ivPreview.isVisible = true
                        tvFileSize.isVisible = true
                        tvFileName.isVisible = pickedFile.type != "images"
                        tvFileName.text = pickedFile.name
                        tvFileSize.text = pickedFile.sizeLabel
                        tvFileSize.setBackgroundResource(
                            if (sizeError) R.drawable.hk_size_error
                            else R.drawable.hk_size_ok
                        )
                    }

                    // The card outline is red and 2 wide for a failed or size-out-of-range file,
                    // and otherwise uses the normal stroke color at width 1.
                    with(root) {
                        if (pickedFile.isError() || sizeError) {
                            setStrokeColor(context.getColorCompat(R.color.hk_error))
                            strokeWidth = 2
                        } else {
                            setStrokeColor(context.getColorCompat(R.color.hk_stroke_ok))
                            strokeWidth = 1
                        }
                    }

                    // The preview is cleared first because holders are reused. Images load from
                    // their uri, documents get a document icon and other types a generic icon, and
                    // a failed file's error icon replaces any of these.
                    ivPreview.setImageURI(null)
                    when (pickedFile.type) {
                        "images" -> {
                            ivPreview.scaleType = ImageView.ScaleType.CENTER_CROP
                            ivPreview.loadImage(pickedFile.uri!!)
                        }

                        else -> {
                            ivPreview.scaleType = ImageView.ScaleType.CENTER
                            ivPreview.setImageResource(
                                when (pickedFile.type) {
                                    "documents" -> R.drawable.hk_doc
                                    else -> R.drawable.hk_file
                                }
                            )
                        }
                    }

                    if (pickedFile.isError()) {
                        ivPreview.scaleType = ImageView.ScaleType.CENTER
                        ivPreview.setImageResource(R.drawable.hk_error)
                    }

                    ivRemove.setOnClickListener {
                        removeFile(pickedFile)
                    }
                    // The preview opens only when no file is loading. Subtracting 1 skips the
                    // add-button item at index 0, so the index matches the uri-only list given to
                    // the dialog.
                    root.setOnClickListener {
                        if (pickedFiles.none { it.isLoading() }) {
                            FilePreviewDialog(
                                this@PickedFileHolder.bindingAdapterPosition - 1,
                                pickedFilesRvAdapter.currentList.filter { it.uri != null }
                            ).show(
                                parentFragmentManager,
                                FilePickerDialog::class.simpleName
                            )
                        }
                    }
                }
            }

        }

        /**
         * Picked URIs are deduplicated against the current list, so picking A and B while A is
         * listed adds only B. Processing starts in the submitList commit callback, once the new
         * items are part of currentList.
         */
        private fun addFiles(uris: List<Uri>) {
            val destinationDirectory = File(
                context?.filesDir,
                "hv/formFiles/"
            )
            // Copies go under filesDir/hv/formFiles, which is created on first use.
            if (destinationDirectory.exists().not()) destinationDirectory.mkdirs()

            val newFiles = uris.filter { uri ->
                pickedFilesRvAdapter.currentList.any { it.uri == uri }.not()
            }.map { uri ->
                PickedFile(uri)
            }
            pickedFilesRvAdapter.submitList(
                pickedFilesRvAdapter.currentList.toMutableList().apply { addAll(newFiles) }
            ) {
                formViewModel.processPickedFiles(contentResolver, component, newFiles, destinationDirectory)
            }
            // This check reads currentList right after submitList. When every item there is
            // already successful, a full redraw is posted to the recycler's message queue.
            if (pickedFilesRvAdapter.currentList.all { it.isSuccess() }) {
                binding.recycler.post {
                    pickedFilesRvAdapter.notifyDataSetChanged()
                }
            }
        }

        /**
         * Must run before any file is picked. It assigns filePickedCallback and starts collecting
         * pick events and review results for the view lifecycle.
         */
        @SuppressLint("NotifyDataSetChanged")
        private fun initEventObservers() {
            logDebug { "initEventObservers() called" }
            filePickedCallback = { uris ->
                logDebug { "initEventObservers filePickedCallback () called with uris: $uris" }
                addFiles(uris)
            }

            viewLifecycleOwner.lifecycleScope.launch {
                formViewModel.filePickEvents.collect { handlePickEvent(it) }
            }
            // A non-null review event carries a file, and removeFile drops that file from the
            // list.
            formViewModel.fileReviewLD.observe(viewLifecycleOwner) { event ->
                logDebug { "initEventObservers().fileReviewLD.observe called - $event" }
                if (event != null) {
                    removeFile(event.peekContent())
                }
            }
        }

        /**
         * Maps the event's allowed extensions to MIME types for the system picker. For example,
         * [jpg, pdf, docx] gives image/jpg and application/pdf; extensions missing from the table
         * are dropped.
         */
        private fun handlePickEvent(event: FormFilePickUIEvent) {
            val extensions = event.supportedFile.extensions
            val supportedFileTypesMap = mapOf(
                "jpg" to "image/jpg",
                "jpeg" to "image/jpeg",
                "png" to "image/png",
                "pdf" to "application/pdf",
                "mp3" to "audio/mpeg",
                "ogg" to "audio/ogg",
                "mp4" to "video/mp4"
            )
            val supportedFileTypes = mutableListOf<String>()
            supportedFileTypesMap.filterKeys { mapKey ->
                extensions.contains(mapKey)
            }.forEach {
                supportedFileTypes.add(it.value)
            }
            // When FilePickerUtils.shouldUsePresetFile returns true, one preset file for the
            // event's type goes straight to the callback and the system picker is not opened.
            if (FilePickerUtils.shouldUsePresetFile(requireContext())) {
                filePickedCallback(
                    listOf(Uri.fromFile(FilePickerUtils.getPresetFile(event.supportedFile.type)))
                )
            } else {
                // If no extension matched, an empty type array is passed as is.
                filePickerLauncher.launch(supportedFileTypes.toTypedArray())
            }
        }

        private fun updateHelperText() {
            binding.run {
                // Per-file errors take priority in this order: a failed or zero-size file, then
                // any file above the maximum size, then any below the minimum, and otherwise the
                // validation message. One oversize file plus one failed file therefore shows
                // errorTextFile.
                val errorText = when {
                    pickedFiles.any { it.isError() || it.sizeKB == 0L } -> component.errorTextFile?.resolveText()
                    pickedFiles.any { it.isSizeAboveMax() } -> component.errorTextSizeMax?.resolveText()
                    pickedFiles.any { it.isSizeBelowMin() } -> component.errorTextSizeMin?.resolveText()
                    else -> errorMessage
                }
                // With no files, the idle helper is shown even if errorMessage is set. Otherwise
                // any non-blank error text wins, and failing that the active helper is shown.
                val message = when {
                    pickedFiles.isEmpty() -> {
                        component.helperTextIdle?.resolveText()
                    }

                    errorText.isNullOrBlank().not() -> {
                        errorText
                    }

                    else -> {
                        component.helperTextActive?.resolveText()
                    }
                }
                tvError.text = message
                // The text uses the hint color when there is no error text and the error color
                // otherwise.
                tvError.setTextColor(
                    tvError.context.getColorCompat(
                        if (errorText.isNullOrBlank()) R.color.hk_hint else R.color.hk_error
                    )
                )

                // The list background turns to the error style only when validation failed and no
                // individual file has an error.
                recycler.setBackgroundResource(
                    if (!hasErrors() && !isValid) R.drawable.hk_bg_error else R.drawable.hk_bg_ok
                )
            }
        }

        /**
         * True when any picked file reports an error. refreshValidity and the list background both
         * read it.
         */
        fun hasErrors() = pickedFiles.any { it.hasError() }

        override fun onError() {
            logDebug { "updateError() called with errorMessage: $errorMessage" }
            updateHelperText()
        }

        /**
         * Removes every item whose uri equals the given file's uri, then invalidates the item
         * decorations once the removal is done.
         */
        fun removeFile(pickedFile: PickedFile) {
            pickedFilesRvAdapter.removeAndNotify({ it.uri == pickedFile.uri }) {
                binding.recycler.invalidateItemDecorations()
            }
        }

        /**
         * Observers are started and the add-button item is seeded before the layout is inflated,
         * so the list already holds the button when updateView attaches the adapter.
         */
        override fun inflateView(): ConstraintLayout {
            logDebug { "inflate() called" }
            initEventObservers()
            pickedFilesRvAdapter.submitList(listOf(PickedFile(state = PickedFile.State.Success))) {}
            return layoutInflater.inflate(R.layout.hk_file_upload, null, false)
                    as ConstraintLayout
        }

        /**
         * Counts only successful files whose local copy still exists. For example, two files of
         * 120 KB and 80 KB give totalSize 200, numberOfFiles 2, and a value made of their two
         * paths joined by a comma. A file with no size counts as 0.
         */
        fun refreshData() {
            logDebug { "refreshData() called for \ncurrentList: ${pickedFilesRvAdapter.currentList}" }
            val localFiles =
                pickedFilesRvAdapter.currentList.filter { it.isSuccess() && it.localPath?.let(::File)?.exists() == true }

            val totalSize = localFiles.sumOf { it.sizeKB ?: 0L }
            updateData("totalSize", totalSize, false)
            updateData("totalSizeLabel", totalSize.toSize(), false)
            updateData("numberOfFiles", localFiles.size, false)
            setValue(localFiles.map { it.localPath }.joinToString(","))
            // onError refreshes the helper text and background after setValue has validated the
            // new value.
            onError()
        }

        /**
         * Decides which supported file types the picker offers, based on the extensions already
         * picked. It writes the result into each entry's enabled flag and shows FilePickerDialog
         * with the list.
         */
        fun showSupportedFilesDialog() {
            with(component.supportedFiles!!) {
                val multiTypeIsEnabled = component.allowMultipleTypes.resolveBoolean(false)
                val alreadyEnabledExtensions =
                    pickedFilesRvAdapter.currentList.mapNotNull { it.getExtension() }.toSet()
                val alreadyEnabledFiles =
                    filter { it.extensions.intersect(alreadyEnabledExtensions).isNotEmpty() }
                val alreadyEnabledTypes = alreadyEnabledFiles.map { it.type }.toSet()

                forEach { file ->

                    val allowedKeys = (file.overrideAllowedTypes?.toMutableSet()
                        ?: mutableSetOf()).apply {
                        add(file.type)
                    }

                    // Example: images (jpg, png) and documents (pdf), one png already picked,
                    // multiple types off. images stays enabled, while documents stays enabled only
                    // if its overrideAllowedTypes covers every picked type, e.g. [images]. With
                    // nothing picked, or with multiple types allowed, every type is enabled.
                    file.enabled = when {
                        alreadyEnabledTypes.isEmpty() || multiTypeIsEnabled -> true
                        file.overrideAllowedTypes != null -> {
                            alreadyEnabledTypes.subtract(allowedKeys).isEmpty()
                        }

                        else -> {
                            alreadyEnabledTypes.contains(file.type)
                        }
                    }
                }

                FilePickerDialog(
                    component.pickerTitle, this
                ).show(
                    parentFragmentManager, FilePickerDialog::class.simpleName
                )
            }

        }

        /**
         * Applies the title, subtitle and enabled state, then installs the layout manager,
         * adapter, style and animation durations on the recycler.
         */
        override fun updateView() {
            logDebug { "update() called" }
            binding.run {
                tvTitle.setTextColor(getTitleColor())
                tvTitle.typeface = titleTypeface
                component.title?.let {
                    tvTitle.text = it.appendRequired(
                        required = component.required.resolveBoolean(true)
                                && component.enabled.resolveBoolean(true)
                    )
                }

                tvSubtitle.setTextColor(getDescriptionColor())
                tvSubtitle.typeface = bodyTypeface
                component.subTitle?.let { tvSubtitle.text = it.parseAsHtml() }

                // Child views copy the root's enabled state, which refreshView set from the
                // enabled rule just before calling this.
                view.children.forEach { it.isEnabled = view.isEnabled }

                // The horizontal layout manager hooks onLayoutCompleted. refreshData therefore
                // republishes the totals and value after every layout of the list, including those
                // triggered by adds, removals and item updates.
                recycler.layoutManager = object : LinearLayoutManager(
                    recycler.context, LinearLayoutManager.HORIZONTAL, false
                ) {
                    override fun onLayoutCompleted(state: RecyclerView.State?) {
                        super.onLayoutCompleted(state)
                        logDebug { "onLayoutCompleted() called with: state = [$state]" }
                        refreshData()
                    }
                }
                recycler.adapter = pickedFilesRvAdapter
                recycler.applyDefaultStyle()
                recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {})
                // Add, remove and change animations each last 50 ms.
                recycler.itemAnimator?.apply {
                    setAddDuration(50L)
                    setRemoveDuration(50L)
                    setChangeDuration(50L)
                }
            }
        }
    }
}
