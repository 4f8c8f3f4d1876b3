/*
 * Shows a bottom sheet grid of stickers fetched as a JSON list on an IO coroutine, and also lets
 * the user pick a gallery image to upload. Both paths end by passing one StickerEntity to
 * onStickerSelected and dismissing the sheet. A picked image is scaled by scaleBitmapToFit against
 * maxWidth and maxHeight, written as a PNG into the cache directory, and handed by path to
 * BackgroundRemovalActivity. That activity's result code decides whether the returned file becomes
 * an uploaded_image or an uploaded_image_bg_removed sticker, whose bitmap first goes through
 * UrlHandler.compressWebp. The caller sets maxWidth and maxHeight; both start at 0.
 */
package app.detail

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R
import app.ui.WidgetUtils
import app.ui.mixed.MultiTypeAdapter
import app.widget4.UrlHandler
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseFragment
import com.sytenia.entity.StickerEntity
import com.sytenia.ui.create.BackgroundRemovalActivity
import com.sytenia.ui.create.DIYWebViewEventHandler
import android.app.ProgressDialog as StartupTask
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import timber.log.Timber

class StickerPickerFragment : BaseFragment() {
    
    private lateinit var stickerRecyclerView: RecyclerView
    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var uploadImageButton: AppCompatButton
    /**
     * Created only once the sticker list has downloaded, so it stays null until then and after any
     * download failure.
     */
    private var stickerAdapter: MultiTypeAdapter? = null
    private var progressDialog: StartupTask? = null
    
    /**
     * Receives the chosen sticker from both the grid and the upload path; when null, a selection
     * just dismisses the sheet.
     */
    var onStickerSelected: DIYWebViewEventHandler? = null
    
    // 画像の上限サイズ
    var maxWidth = 0
    /**
     * Only the smaller of the two is used, as the cap on the image's longest side in
     * scaleBitmapToFit.
     */
    var maxHeight = 0
    
    // ギャラリーからの画像選択用ランチャー（PhotoPickerを使用）
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        uri?.let { selectedUri ->
            try {
                // Runs only when the picker returns a Uri; a cancelled pick yields null and
                // nothing happens.
                val contentResolver = requireContext().contentResolver
                val originalBitmap = WidgetUtils.decodeBitmapFromUri(contentResolver, selectedUri)
                
                // A null decode is only logged, so the user sees no message and the sheet stays
                // open.
                if (originalBitmap != null) {
                    // 元画像サイズの補正を一元ハンドリング
                    val scaledBitmap = scaleBitmapToFit(originalBitmap)
                    Timber.d("画像補正: 元サイズ=${originalBitmap.width}x${originalBitmap.height}, 補正後=${scaledBitmap.width}x${scaledBitmap.height}, 上限=${maxWidth}x${maxHeight}")
                    
                    // 補正済み画像を一時ファイルに保存してからBackgroundRemovalActivityを起動
                    saveBitmapAndLaunchBackgroundRemoval(scaledBitmap)
                } else {
                    Timber.e("画像の読み込みに失敗しました")
                }
            } catch (e: Exception) {
                // Any exception during decode or scaling is logged and swallowed, leaving the
                // sheet open.
                Timber.e("画像処理エラー: ${e.localizedMessage}")
            }
        }
    }
    
    // BackgroundRemovalActivityの結果を処理するランチャー
    private val backgroundRemovalLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            // Result code 1001 turns the returned file into a plain uploaded_image sticker; any
            // other code, including a cancel, matches no branch and leaves the sheet open.
            1001 -> {
                // バックグラウンド除去なしで画像を追加
                val imagePath = result.data?.getStringExtra("image_path")
                // A missing image_path extra is ignored silently, while a missing file or any
                // thrown exception shows the load-failed toast.
                if (imagePath != null) {
                    try {
                        val file = File(imagePath)
                        if (file.exists()) {
                            val originalBitmap = BitmapFactory.decodeFile(imagePath)
                            // The url field is the fixed string uploaded_bitmap for every upload;
                            // the image itself travels in uploadedBitmap.
                            val compressedBitmap = UrlHandler.compressWebp(originalBitmap)
                            val selectedSticker = com.sytenia.entity.StickerEntity(
                                type = "uploaded_image",
                                name = "アップロード画像",
                                url = "uploaded_bitmap",
                                uploadedBitmap = compressedBitmap
                            )
                            onStickerSelected?.invoke(selectedSticker)
                            // Dismisses only after the callback, so the receiver has the sticker
                            // before the sheet closes.
                            dismiss()
                        } else {
                            context?.let { WidgetUtils.showToastOnMainThread(it, WidgetUtils.getAppString(R.string.error_image_load_failed)) }
                        }
                    } catch (e: Exception) {
                        context?.let { WidgetUtils.showToastOnMainThread(it, WidgetUtils.getAppString(R.string.error_image_load_failed)) }
                    }
                }
            }
            // Same handling as 1001; only the type and name differ, marking the background as
            // removed.
            1002 -> {
                // バックグラウンド除去済み画像を追加
                val imagePath = result.data?.getStringExtra("image_path")
                if (imagePath != null) {
                    try {
                        val file = File(imagePath)
                        if (file.exists()) {
                            val originalBitmap = BitmapFactory.decodeFile(imagePath)
                            val compressedBitmap = UrlHandler.compressWebp(originalBitmap)
                            val selectedSticker = com.sytenia.entity.StickerEntity(
                                type = "uploaded_image_bg_removed",
                                name = "背景削除済み画像",
                                url = "uploaded_bitmap",
                                uploadedBitmap = compressedBitmap
                            )
                            onStickerSelected?.invoke(selectedSticker)
                            dismiss()
                        } else {
                            context?.let { WidgetUtils.showToastOnMainThread(it, WidgetUtils.getAppString(R.string.error_image_load_failed)) }
                        }
                    } catch (e: Exception) {
                        context?.let { WidgetUtils.showToastOnMainThread(it, WidgetUtils.getAppString(R.string.error_image_load_failed)) }
                    }
                }
            }
        }
    }
    


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sticker_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Each id must exist in fragment_sticker_picker, since the lateinit fields are read by
        // later steps and by the download callback.
        stickerRecyclerView = view.findViewById(R.id.stickerRecyclerView)
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar)
        uploadImageButton = view.findViewById(R.id.uploadImageButton)
        
        // 4列グリッドの設定
        val gridLayoutManager = GridLayoutManager(context, 4)
        stickerRecyclerView.layoutManager = gridLayoutManager
        
        // アップロードボタン背景（白地＋枠）
        val backgroundDrawable = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            // Converting 8dp to pixels and truncating with toInt gives whole-pixel corners, for
            // example 12f at density 1.5.
            cornerRadius = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                8f,
                resources.displayMetrics
            ).toInt().toFloat()
            setColor(android.graphics.Color.WHITE)
            // The 1dp border is truncated to whole pixels, so at density 2.625 it is 2px wide and
            // below density 1 it becomes 0.
            val strokeWidth = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                1f,
                resources.displayMetrics
            ).toInt()
            setStroke(strokeWidth, android.graphics.Color.parseColor("#E0E0E0"))
        }
        uploadImageButton.background = backgroundDrawable
        // エレベーションを無効化
        uploadImageButton.elevation = 0f
        
        // アップロードボタンクリック時の処理
        uploadImageButton.setOnClickListener {
            // Restricts the system photo picker to images; the chosen Uri arrives in
            // galleryLauncher.
            val pickImageRequest = PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                .build()
            galleryLauncher.launch(pickImageRequest)
        }
        
        // 初期状態ではローディング表示
        stickerRecyclerView.visibility = View.GONE
        loadingProgressBar.visibility = View.VISIBLE
        
        // ステッカーデータをダウンロード
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url(common.ApiClient.resolve("https://s.sticker-host.example/api/list/wallpaper_sticker/small.json"))
                    .build()
                
                // use closes the response, including its body, whether or not parsing succeeds.
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        val jsonString = response.body?.string()
                        if (jsonString != null) {
                            // Parsing stays on the IO thread; only the view changes switch to
                            // Main.
                            val stickers = parseStickers(jsonString)
                            
                            withContext(Dispatchers.Main) {
                                // アダプターを設定
                                stickerAdapter = MultiTypeAdapter(stickers) { sticker: StickerEntity ->
                                    onStickerSelected?.invoke(sticker)
                                    dismiss()
                                }
                                stickerRecyclerView.adapter = stickerAdapter
                                
                                // ローディングを隠して一覧を表示する
                                loadingProgressBar.visibility = View.GONE
                                stickerRecyclerView.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // A non-success status only hides the spinner and logs; the list stays
                        // hidden and no retry is made.
                        withContext(Dispatchers.Main) {
                            hideLoadingIndicator("ステッカーデータの取得に失敗しました")
                        }
                    }
                }
            } catch (e: Exception) {
                // Network, I/O and request-building errors all end here with the same handling.
                Timber.e("ステッカーデータのダウンロードに失敗: ${e.localizedMessage}")
                withContext(Dispatchers.Main) {
                    hideLoadingIndicator("ステッカーデータのダウンロードに失敗しました")
                }
            }
        }
        
        progressDialog = StartupTask(requireContext())
    }
    
    /**
     * Expects a top-level JSON array of objects with type, name and url, where a missing key
     * becomes an empty string; for example one object with url c yields one entity whose url is
     * normalizeImageUrl of c.
     */
    private fun parseStickers(jsonString: String): ArrayList<StickerEntity> {
        val stickers = arrayListOf<StickerEntity>()
        try {
            val jsonArray = JSONArray(jsonString)
            for (i in 0 until jsonArray.length()) {
                val stickerObj = jsonArray.getJSONObject(i)
                val type = stickerObj.optString("type", "")
                val name = stickerObj.optString("name", "")
                val rawUrl = stickerObj.optString("url", "")
                val url = WidgetUtils.normalizeImageUrl(rawUrl)  // 正規化
                val sticker = StickerEntity(type, name, url)
                stickers.add(sticker)
            }
        } catch (e: Exception) {
            // A malformed array or element stops parsing but keeps the stickers added before it,
            // so a bad third entry still returns the first two.
            Timber.e("ステッカーデータのパースエラー: ${e.localizedMessage}")
        }
        return stickers
    }
    
    /**
     * Hides only the progress bar; the message goes to the log, not to the user.
     */
    private fun hideLoadingIndicator(message: String) {
        loadingProgressBar.visibility = View.GONE
        Timber.e("ステッカーの読み込みエラー: $message")
    }
    
    /**
     * 補正済みのbitmapを一時ファイルに保存してからBackgroundRemovalActivityを起動する。
     * サイズ補正は呼び出し元で済んでいる前提なので、ここでは保存と起動のみ行う。
     */
    fun saveBitmapAndLaunchBackgroundRemoval(bitmap: Bitmap) {
        try {
            // 一時ファイルを作成
            val tempFile = File(requireContext().cacheDir, "temp_background_removal_${System.currentTimeMillis()}.png")
            
            // 画像をPNGとして保存
            FileOutputStream(tempFile).use { out ->
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out)
            }
            
            // BackgroundRemovalActivityを起動
            val intent = Intent(requireContext(), BackgroundRemovalActivity::class.java)
            // The result handlers read image_path back from the returned Intent under the same
            // key.
            intent.putExtra("image_path", tempFile.absolutePath)
            backgroundRemovalLauncher.launch(intent)
        } catch (e: Exception) {
            // A write failure shows a toast and the activity is not started.
            context?.let { WidgetUtils.showToastOnMainThread(it, WidgetUtils.getAppString(R.string.error_image_save_failed)) }
        }
    }
    
    /**
     * 画像を設定された最大サイズに収まるようスケーリングする。
     * アスペクト比は維持する。
     * 
     * @param originalBitmap スケーリング対象の画像
     * @return スケーリング済み画像（必要ない場合は元画像をそのまま返す）
     */
    fun scaleBitmapToFit(originalBitmap: Bitmap): Bitmap {
        // The smaller limit caps the longest side, so with maxWidth 1000 and maxHeight 1500 the
        // cap is 1000 for both portrait and landscape images.
        val maxDimension = min(maxWidth, maxHeight)
        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height
        val currentMaxDimension = max(originalWidth, originalHeight)
        
        Timber.d("scaleBitmapToFit: 上限=${maxDimension}, 元サイズ=${originalBitmap.width}x${originalBitmap.height}, 最大辺=${currentMaxDimension}")
        
        // 画像が既に最大サイズ以下の場合はスケーリング不要
        return if (currentMaxDimension <= maxDimension) {
            originalBitmap
        } else {
            // For example a 4000x2000 image with cap 1000 gives scale 0.25 and a 1000x500 result;
            // toInt truncates any fraction.
            val scale = maxDimension.toFloat() / currentMaxDimension.toFloat()
            val newWidth = (originalWidth * scale).toInt()
            val newHeight = (originalHeight * scale).toInt()
            
            // filter true applies bilinear filtering, giving smoother downscaled edges.
            Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true)
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // progressDialog is assigned in onViewCreated, so this logs whenever the view was created;
        // nothing is dismissed or cleared here.
        if (progressDialog != null) {
            Timber.d("onDestroy: progressDialogが残っています")
        }
    }
}
