// Stand-in (stubs/) for the accessors that the kotlinx.android.synthetic compiler plugin made for
// the views of layout activity_playlists; that plugin does not run on this Kotlin. One property a
// view that PlaylistsActivity reads.
package kotlinx.android.synthetic.main.activity_playlists

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evvania.unipd.kmsapplication.R

/**
 * Every access here calls findViewById again, whereas the plugin's generated accessors on an
 * Activity cache each view after its first lookup.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.playlistsCount: TextView get() = findViewById(R.id.playlistsCount)
val Activity.swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.sortText: TextView get() = findViewById(R.id.sortText)
val Activity.sortButton: View get() = findViewById(R.id.sortButton)
val Activity.searchImage: ImageView get() = findViewById(R.id.searchImage)
val Activity.searchLayout: View get() = findViewById(R.id.searchLayout)
val Activity.searchEditText: EditText get() = findViewById(R.id.searchEditText)
val Activity.searchBackButton: ImageView get() = findViewById(R.id.searchBackButton)
val Activity.playlistsRecyclerView: RecyclerView get() = findViewById(R.id.playlistsRecyclerView)
