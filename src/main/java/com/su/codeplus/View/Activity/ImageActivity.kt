package com.su.codeplus.View.Activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import OOO00.Oo00o.Oo00o.O0O0O0.O0o0O0O_2
import OOO00.Oo00o.Oo00o.O0O0O0.o0O0
import OOO00.Oo00o.Oo00o.O00oO
import OOO00.Oo00o.Oo00o.Oo00o
import com.su.codeplus.R
import com.su.codeplus.Web.ImageViewBridge
import indi.liyi.viewer.ImageViewer
import O0ao0oO000.Oo00o.Oo00o.o00o0O.c.OO0Oo_2

/**
 * 图片ViewerActivity，用于显示图片
 */
class ImageActivity : AppCompatActivity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492894)
        val imageViewer = findViewById<ImageViewer>(R.id.image_view)
        val imageCount = findViewById<TextView>(R.id.image_count)
        // This listener finishes the activity and returns true to mark the event handled.
        imageViewer.l(object : O0o0O0O_2 {
            override fun Oo00o(position: Int, view: ImageView?): Boolean {
                finish()
                return true
            }
        })
        imageViewer.k(object : o0O0 {
            override fun Oo00o(position: Int, item: Oo00o?) {
                // Shows a 1-based position over the total, e.g. position 2 of 5 shows "3/5".
                imageCount.text = "${position + 1}/${imageViewer.getViewData().size}"
            }
        })

        val intent = intent
        val imageViewBridge = ImageViewBridge
        val targetUrl = intent.getStringExtra("IV_TARGET_UR")
        val requestUrl = intent.getStringExtra("IV_IMAGE_URL")
        //加载图片并设置显示效果
        if (targetUrl != requestUrl && targetUrl != null && requestUrl != null) {
            val imageUrlList = imageViewBridge.getImageUrls(targetUrl)
            // A null list leaves the viewer and counter empty.
            if (imageUrlList != null) {
                imageViewer.i(false)
                imageViewer.b(imageUrlList)
                imageViewer.c(GlideImageLoader())
                imageViewer.m(false)
                // indexOf gives -1 when requestUrl is not in the list.
                imageViewer.o(imageUrlList.indexOf(requestUrl))
                imageCount.text =
                    "${imageViewer.getCurrentPosition() + 1}/${imageViewer.getViewData().size}"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the bridge's opened flag on every destroy, including recreation.
        ImageViewBridge.setImageOpened(false)
    }


    class GlideImageLoader : O00oO() {
        /**
         * Does nothing when imageView is null.
         */
        override fun Oo00o(url: Any?, imageView: ImageView?, callback: O00oO.Oo00o?) {
            if (imageView != null) {
                O0ao0oO000.Oo00o.Oo00o.o0O0.e(imageView.context).d(url)
                    .OOO00(OO0Oo_2.o0O0).g0(imageView)
            }
        }

    }
}
