/*
 * View extension properties for an item layout inside a play container: an image, a name, a local
 * mark, a time, a dubbing state view, a bgmContent view and a play status view. Each read searches
 * the receiver's subtree by id again, so a view found earlier is not cached.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.dt.view

import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Record.dubbing.DubbingStateView
import com.tencent.dreamreader.modules.image.AsyncImageView
import com.tencent.dreamreader.player.view.VoicePlayStatusView

val View.playContainer: View get() = findViewById<View>(R.id.playContainer)
val View.imgView: AsyncImageView get() = findViewById<AsyncImageView>(R.id.imgView)
val View.nameView: TextView get() = findViewById<TextView>(R.id.nameView)
val View.localMarkText: TextView get() = findViewById<TextView>(R.id.localMarkText)
val View.timeView: TextView get() = findViewById<TextView>(R.id.timeView)
val View.dubbingStateView: DubbingStateView get() = findViewById<DubbingStateView>(R.id.dubbingStateView)
val View.bgmContent: View get() = findViewById<View>(R.id.bgmContent)
val View.playView: VoicePlayStatusView get() = findViewById<VoicePlayStatusView>(R.id.playView)
