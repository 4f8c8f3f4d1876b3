/*
 * Hosts the group image editor. onCreate binds the layout, reads the group from ExtendedDataHolder
 * under the MOVE_KEY extra, and builds one PhotoEditor over the canvas, the source image and the
 * DrawingView, along with a ShapeBuilder and a brush options fragment that reaches back through
 * editActivity. Picking and cropping run through the two launchers, whose results go to
 * ActivityResultHandler kinds 0 and 1. Send posts TaskRunnable kind 4 on the canvas view, and
 * saveImage stores a bitmap as a PNG and keeps its path in preferences.
 */
package com.sytenia.ui.group.edit

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.task.TaskRunnable
import app.ui.WidgetUtils
import app.ui.mixed.ActivityResultHandler
import app.ui.mixed.BrushOptionsFragment
import app.ui.mixed.MultiTypeAdapter
import app.widget4.ExtendedDataHolder
import com.bumptech.glide.Glide
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.GroupListEntity
import drawing.ShapeBuilder

/**
 * The group image editor: a picture with a drawing layer (brush and shapes with opacity and blur)
 * and text layers, a crop of a picked image, and "send", which captures the canvas and posts it
 * into the group's messages (TaskRunnable kind 4 -> CallbackDispatcher kind 7).
 * Opened by openEditImage with the group under "EDIT_IMAGE_GROUP_ENTITY".
 */
class EditImageActivity : AppCompatActivity() {

    /**
     * Looks up each editor view by id under the given root; an id missing from the layout throws
     * when the binding is built, since each field is non-null.
     */
    class Binding(root: View) {
        val panel: DrawerLayout = root.findViewById(R.id.p3as2_edit_image_panel)
        val source: ImageView = root.findViewById(R.id.p3as2_edit_image_source)
        val canvas: RelativeLayout = root.findViewById(R.id.p3as2_edit_image_canvas)
        val drawing: DrawingView = root.findViewById(R.id.p3as2_edit_image_drawing)
        val title: TextView = root.findViewById(R.id.p3as2_edit_image_title)
        val value: TextView = root.findViewById(R.id.p3as2_edit_image_value)
        val toolList: RecyclerView = root.findViewById(R.id.p3as2_edit_image_tool_list)
        val back: Button = root.findViewById(R.id.p3as2_edit_image_back)
        val tools: Button = root.findViewById(R.id.p3as2_edit_image_tools)
        val send: Button = root.findViewById(R.id.p3as2_edit_image_send)
    }

    /** The group the picture goes to. */
    class GroupInfo(val entity: GroupListEntity?) {
        /**
         * Both ids come from the entity's docId, and both are empty when no group was handed over.
         */
        fun groupId(): String = entity?.docId ?: ""
        fun docId(): String = entity?.docId ?: ""
    }

    /** Runs the tool events of the editor; a crop first picks the picture to crop. */
    inner class ClickDispatcher {
        fun dispatch(event: Any?) {
            // The event is not examined; every dispatch opens the system picker for any image
            // type.
            pickLauncher.launch("image/*")
        }
    }

    var imageEditor: Binding? = null
    val photoEditorView: Binding? get() = imageEditor
    val captureView: View? get() = imageEditor?.canvas
    var photoEditor: PhotoEditor? = null
    val editState: PhotoEditor? get() = photoEditor
    var shapeBuilder: ShapeBuilder? = null
    var titleView: TextView? = null
    var valueLabel: TextView? = null
    var brushDialog: BrushOptionsFragment? = null
    val clickDispatcher = ClickDispatcher()
    private var groupInfo = GroupInfo(null)

    /**
     * Both launchers are registered while the activity is constructed, which
     * registerForActivityResult requires before the activity starts. A new ActivityResultHandler
     * is created for each result.
     */
    val cropLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { ActivityResultHandler(this, 1).onActivityResult(it) }
    val pickLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { ActivityResultHandler(this, 0).onActivityResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_image)
        val binding = Binding(findViewById(R.id.p3as2_edit_image_panel))
        imageEditor = binding
        // With no MOVE_KEY extra, or no holder entry under it, the group stays null and GroupInfo
        // returns empty ids.
        val data = intent.getStringExtra("MOVE_KEY")?.let { ExtendedDataHolder.getExtra(it) }
        groupInfo = GroupInfo(data?.get("EDIT_IMAGE_GROUP_ENTITY") as? GroupListEntity)
        titleView = binding.title
        valueLabel = binding.value
        // PhotoEditor gets the canvas, the source image and the drawing layer; selectMode reaches
        // the layer through it.
        photoEditor = PhotoEditor(binding.canvas, binding.source, binding.drawing, this)
        shapeBuilder = ShapeBuilder()
        brushDialog = BrushOptionsFragment().also { it.editActivity = this }
        // The group's image is loaded only when it is non-empty; otherwise the source view keeps
        // what the layout gives it.
        groupInfo.entity?.image?.takeIf { it.isNotEmpty() }?.let { Glide.with(this).load(it).into(binding.source) }
        binding.toolList.layoutManager = LinearLayoutManager(this)
        binding.toolList.adapter = MultiTypeAdapter(this)
        binding.back.setOnClickListener { finish() }
        binding.tools.setOnClickListener { binding.panel.open() }
        // The capture is posted to the canvas's queue rather than run inside the click.
        binding.send.setOnClickListener { binding.canvas.post(TaskRunnable(this, 4)) }
    }

    fun groupInfo(): GroupInfo = groupInfo

    fun viewModel(): GroupInfo = groupInfo

    /** The brush mode of the radio group: 1 plain, 2 normal, 3 soft, 4 glow. */
    fun selectMode(mode: Int) {
        // Does nothing before onCreate has built the editor.
        photoEditor?.drawingView?.brushMode = mode
    }

    fun onAddViewListener(viewType: Any?, numberOfAddedViews: Int) {
        Log.d(tag, "onAddViewListener $viewType $numberOfAddedViews")
    }

    companion object {
        const val tag = "EditImageActivity"

        /** Saves the picture as a PNG file and keeps its path in the prefs under key. */
        @JvmStatic
        fun saveImage(bitmap: Bitmap, key: String) {
            // The key is passed both to saveBitmapAsPng and as the preference key under which the
            // returned path is stored.
            val path = WidgetUtils.saveBitmapAsPng(100, bitmap, key)
            val prefs = MyApp.instance.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
            WidgetUtils.saveStringPreference(prefs, key, path)
        }
    }
}
