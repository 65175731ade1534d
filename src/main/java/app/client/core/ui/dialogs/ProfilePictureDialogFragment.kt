package app.client.core.ui.dialogs

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.events.EventBus
import app.model.BitmapHolder
import app.model.NewProfileImage
import app.model.ModuleRequest
import com.caronaapp.rs.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import org.greenrobot.eventbus.Subscribe

/**
 * The sheet that gets a passenger photo, from the camera (which writes it to the file shared as
 * URI_KEY) or from the gallery. With SAVE_KEY set the photo is uploaded straight away (the profile
 * screen); otherwise it is handed to the screen that asked for it as NewProfileImage (the sign-up
 * photo screen, which confirms it).
 */
class ProfilePictureDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for its whole life, so a camera permission granted while the request dialog
        // covers this sheet still reaches it.
        if (!EventBus.isRegistered(this)) EventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.isRegistered(this)) EventBus.unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.profile_picture_dialog, container, false).also {
            it.findViewById<View>(R.id.takePhoto).setOnClickListener(this)
            it.findViewById<View>(R.id.chooseFromGallery).setOnClickListener(this)
        }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.takePhoto -> takePhoto()
            R.id.chooseFromGallery ->
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
        }
    }

    /**
     * The camera is asked for only once its permission is granted; otherwise the permission is
     * requested and the photo taken when the grant arrives.
     */
    private fun takePhoto() {
        if (PermissionsController.hasPermissions(PermissionsController.Modules.Camera)) {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, requireArguments().getParcelable<Uri>("URI_KEY"))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA)
        } else {
            PermissionsController.requestPermissions(PermissionsController.Modules.Camera, true)
        }
    }

    @Subscribe
    fun handleEventPermissionActionRequest(request: ModuleRequest) {
        if (request.moduleId == PermissionsController.Modules.Camera) takePhoto()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        val uri = if (requestCode == REQUEST_CAMERA) requireArguments().getParcelable<Uri>("URI_KEY") else data?.data
        val bitmap = uri?.let { requireContext().contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) } ?: return
        if (requireArguments().getBoolean("SAVE_KEY")) {
            // The upload is a thumbnail of the size the settings give, as on the sign-up screen.
            val thumbnail = ThumbnailUtils.extractThumbnail(bitmap,
                    SettingsController.getUserProfileImageWidth(), SettingsController.getUserProfileImageHeight())
            ProfileController.performPassengerImageUpload(thumbnail)
            BitmapHolder(thumbnail)
        } else {
            NewProfileImage(bitmap)
        }
        dismissAllowingStateLoss()
    }

    companion object {
        private const val REQUEST_CAMERA = 3401
        private const val REQUEST_GALLERY = 3402
    }
}
