/*
 * Lets the user pick a profile picture, previews it as a circle, then uploads it or skips.
 * onViewCreated wires the four buttons and dims the placeholder image. A NewProfileImage event
 * stores a scaled thumbnail, draws the circular preview and enables confirm. Confirm uploads that
 * thumbnail and clears the pending registration; skip clears it without uploading.
 * PassengerImageError events show an error message, and inset events pad the root view.
 */
package app.payment.cardverification

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.media.ThumbnailUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R

import app.address.BaseBindingFragment
import app.model.BitmapHolder
import app.model.NewProfileImage
import app.model.HideToastEvent
import app.model.InsetEvent
import app.model.PassengerImageError
import app.model.ShowMapEvent
import app.ui.databinding.ProfileImageBinding
import app.ui.helpers.ViewHelpers
import org.greenrobot.eventbus.Subscribe

class ProfileImageFragment : BaseBindingFragment<ProfileImageBinding>(), View.OnClickListener {

    override val fragmentName: String get() = "ProfileImageFragment"

    /**
     * Integer math gives 255 * 60 / 100 = 153, about 60% opacity for the placeholder.
     */
    private val dimAlpha = 255 * 60 / 100

    /**
     * Only eventNewProfileImage sets this, and confirm stays disabled until that handler runs, so
     * the non-null assertions in onClick rely on that order.
     */
    private var thumbnail: Bitmap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.profile_image, container, false)
        binding = ProfileImageBinding.bind(root)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The handler ignores its event and reads insets from presentationController, so null is
        // enough to apply the current padding.
        handleEventInset(null) // force the initial inset
        binding!!.let {
            it.profileAddImage.setOnClickListener(this)
            it.profileChangeImage.setOnClickListener(this)
            it.profileSkip.setOnClickListener(this)
            it.profileImageConfirm.setOnClickListener(this)
            it.profileAddIcon.text = RalvirexIcons.Icon.aci_plus.getIconName()
            it.profileImageConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
            it.profileImageConfirm.isSelected = true
            it.profileImageConfirm.isEnabled = false
            val tintDrawable = it.profileImage.drawable
            // SRC_IN keeps the placeholder's shape but fills its pixels with the tertiary colour.
            tintDrawable.setColorFilter(SettingsController.settings.translatedSettings.tertiaryColour, PorterDuff.Mode.SRC_IN)
            tintDrawable.alpha = dimAlpha
            it.profileImage.background = tintDrawable

            EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
            ShowMapEvent(false)
        }
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.profileTitle, R.id.profileDescription, R.id.profileImageLayout, R.id.profileConfirmContainer)
    }

    override fun navigateBack() {
        if (isVisible) {
            // While visible, back sends the whole task to the background instead of popping this
            // screen.
            requireActivity().moveTaskToBack(true)
        }
    }

    override fun onClick(view: View?) {
        binding?.let {
            HideToastEvent(true)
            when (view) {
                it.profileChangeImage, it.profileAddImage -> presentationController.showProfilePictureDialog(false)
                it.profileImageConfirm -> {
                    // The scaled thumbnail is uploaded and handed to BitmapHolder; the circular
                    // preview is only shown on screen.
                    ProfileController.performPassengerImageUpload(thumbnail!!)
                    BitmapHolder(thumbnail!!)
                    ServiceController.registrationPending = false
                    ServiceController.updateUiState()
                }
                it.profileSkip -> {
                    ServiceController.registrationPending = false
                    ServiceController.updateUiState()
                }
            }
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        binding?.let {
            if (presentationController.insets != null) {
                ViewHelpers.applyPaddingWithInset(presentationController.insets, it.root, 0, 0, 0)
            }
        }
    }

    @Subscribe
    fun handleSendPassengerImageDataError(event: PassengerImageError) {
        presentationController.showMessage(R.string.error_profile_image, R.string.error_check_and_try_again)
    }

    @Subscribe
    fun eventNewProfileImage(event: NewProfileImage) {
        // The thumbnail is taken first because event.bitmap may be recycled a few lines below.
        thumbnail = ThumbnailUtils.extractThumbnail(event.bitmap, SettingsController.getUserProfileImageWidth(), SettingsController.getUserProfileImageHeight())

        val source = event.bitmap
        // The centred square crop uses the shorter side. For example, 400x300 gives size 300, x =
        // 50, y = 0.
        val size = Math.min(source.width, source.height)

        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared = Bitmap.createBitmap(source, x, y, size, size)
        // createBitmap can return the source itself when the crop covers the whole bitmap, so the
        // source is recycled only when a separate copy was made.
        if (squared != source) {
            source.recycle()
        }

        // The config comes from squared, which is still alive, since source may have been
        // recycled; the new bitmap is size by size, so the circle fills it edge to edge.
        val output = Bitmap.createBitmap(size, size, squared.config)

        val canvas = Canvas(output)

        val paint = Paint()
        // The shader paints squared's pixels at matching canvas positions, so the circle shows the
        // cropped image.
        val shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.setShader(shader)
        paint.isAntiAlias = true

        val radius = size / 2f
        // For size 300 the circle is centred at (150, 150) with radius 150, so it touches all four
        // edges and leaves the corners undrawn.
        canvas.drawCircle(radius, radius, radius, paint)

        // The output already holds the drawn pixels, so the crop can be freed; when no copy was
        // made, this also frees event.bitmap.
        squared.recycle()

        // The prompt text and add button are swapped for the confirmation views and change button,
        // and confirm is enabled now that the thumbnail exists.
        binding!!.let {
            it.profileTitle.visibility = View.GONE
            it.profileDescription.visibility = View.GONE
            it.thumbsUp.visibility = View.VISIBLE
            it.lookingGood.visibility = View.VISIBLE
            it.profileImage.setImageBitmap(output)
            it.profileAddImage.visibility = View.GONE
            it.profileChangeImage.visibility = View.VISIBLE
            it.profileImageConfirm.isEnabled = true
        }
    }
}
