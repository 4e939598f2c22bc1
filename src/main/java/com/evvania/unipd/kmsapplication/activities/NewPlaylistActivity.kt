/*
 * Screen that creates a playlist. startActivity opens it for a result, carrying the chosen entry's
 * id. The button checks the trimmed name and asks the playlists controller to add it. Success
 * returns RESULT_OK, so the opener can reload under REQUEST_CODE.
 */
package com.evvania.unipd.kmsapplication.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.evvania.unipd.kmsapplication.R
import com.evvania.unipd.kmsapplication.utils.Utils
import com.evvania.unipd.kmssdk.Controllers.KMSPlaylistsController
import com.evvania.unipd.kmssdk.KMS
import com.evvania.unipd.kmssdk.Models.KMSEntry
import com.evvania.unipd.kmssdk.Models.KMSPlaylist

/** Creates a playlist with the name typed in, holding the entry it was opened with, if any. */
class NewPlaylistActivity : KMSActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_playlist)
        val nameEditText = findViewById<EditText>(R.id.playlistNameEditText)
        findViewById<View>(R.id.createPlaylistButton).setOnClickListener {
            // Trimmed, so "  Jazz " becomes "Jazz", and a name of only spaces counts as empty and
            // sends no request.
            val name = nameEditText.text.toString().trim()
            if (name.isEmpty()) {
                Toast.makeText(this, R.string.empty_playlist_name, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The entry id extra is null when the screen was opened without an entry, and that
            // null is what gets passed on.
            KMS.getInstance(this).playlistsController.addPlaylist(name, intent.getStringExtra(ENTRY_ID),
                object : KMSPlaylistsController.OnAddPlaylistListener {
                    override fun onAddPlaylistCompleted(playlist: KMSPlaylist) {
                        setResult(RESULT_OK)
                        finish()
                    }

                    // The screen stays open after the alert, keeping the typed name for another
                    // try.
                    override fun onAddPlaylistFailed() {
                        Utils.generateAlert(this@NewPlaylistActivity)
                    }
                })
        }
    }

    companion object {
        /** The request code that the callers' onActivityResult reload on. */
        const val REQUEST_CODE = 5456
        /**
         * Intent extra key shared by startActivity, which writes it, and onCreate, which reads it.
         */
        private const val ENTRY_ID = "entryId"

        fun startActivity(activity: AppCompatActivity, entry: KMSEntry?) {
            val intent = Intent(activity, NewPlaylistActivity::class.java).putExtra(ENTRY_ID, entry?.id)
            // The result comes back to the given activity's onActivityResult with REQUEST_CODE.
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
