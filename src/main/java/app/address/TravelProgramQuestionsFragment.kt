package app.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.model.ColoredMessage
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.model.TravelProgramQAResponse
import app.model.TravelProgramQAError
import app.ui.databinding.TravelProgramQuestionsBinding
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ValidateTravelProgramQA
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe

/**
 * The questions of a travel programme, and its balance. Each answer is checked by the server
 * (ValidateTravelProgramQA); once all are accepted the programme is the booking's and the
 * booking screen shows again.
 */
class TravelProgramQuestionsFragment : BaseBindingFragment<TravelProgramQuestionsBinding>(), View.OnClickListener {

    override val fragmentName: String get() = "TravelProgramQuestionsFragment"

    private lateinit var travelProgram: GetTravelProgramContent
    private val answerFields = ArrayList<EditText>()
    // Questions sent for checking whose answer has not come back yet
    private val pendingQuestions = HashSet<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        travelProgram = argumentsOrCreate.getSerializable("TRAVEL_PROGRAM") as GetTravelProgramContent
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TravelProgramQuestionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)

        with(binding!!) {
            travelProgramName.text = travelProgram.name
            if (travelProgram.hasBalance()) {
                travelProgramBalance.visibility = View.VISIBLE
                travelProgramBalance.text = getString(R.string.travel_program_balance, Utility.formatPrice(null, travelProgram.balance))
            } else {
                travelProgramBalance.visibility = View.GONE
            }

            answerFields.clear()
            travelProgramQuestions.removeAllViews()
            travelProgram.questions?.forEach { question ->
                val label = TextView(requireContext())
                label.text = question.text
                travelProgramQuestions.addView(label)
                val answer = EditText(requireContext())
                answer.isSingleLine = true
                travelProgramQuestions.addView(answer)
                answerFields.add(answer)
            }

            travelProgramConfirm.setOnClickListener(this@TravelProgramQuestionsFragment)
        }

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    override fun onClick(view: View) {
        val binding = binding ?: return
        if (view === binding.travelProgramConfirm) {
            Utility.hideKeyboard(view)
            val questions = travelProgram.questions
            if (questions.isNullOrEmpty()) {
                selectTravelProgram()
                return
            }
            binding.travelProgramConfirm.isEnabled = false
            pendingQuestions.clear()
            questions.forEachIndexed { index, question ->
                pendingQuestions.add(question.questionId)
                ValidateTravelProgramQA.perform(travelProgram.id, question.questionId, answerFields[index].text.toString().trim())
            }
        }
    }

    private fun selectTravelProgram() {
        bookingController.travelProgram = travelProgram
        presentationController.popBackStackTo("BookingFragment", 0)
    }

    @Subscribe
    fun handleValidateTravelProgramQAResponse(answer: TravelProgramQAResponse) {
        // The flag carries the question id and whether its answer was accepted
        val questionId = answer.questionId.toInt()
        if (!pendingQuestions.remove(questionId)) return

        if (!answer.isAccepted) {
            pendingQuestions.clear()
            binding?.travelProgramConfirm?.isEnabled = true
            val index = travelProgram.questions.indexOfFirst { it.questionId == questionId }
            if (index >= 0) answerFields[index].error = getString(R.string.travel_program_answer_refused)
            ColoredMessage(R.string.travel_program_answer_refused_title, R.string.travel_program_answer_refused, R.color.red)
        } else if (pendingQuestions.isEmpty()) {
            selectTravelProgram()
        }
    }

    @Subscribe
    fun handleValidateTravelProgramQAError(error: TravelProgramQAError) {
        if (pendingQuestions.isEmpty()) return
        pendingQuestions.clear()
        binding?.travelProgramConfirm?.isEnabled = true
        ColoredMessage(R.string.travel_program_error_title, R.string.travel_program_error, R.color.red)
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        binding?.run {
            presentationController.insets?.also { insets ->
                travelProgramQuestionsScreen.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            }
        }
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.travelProgramQuestionsScreen, R.id.travelProgramConfirm)
    }
}
