package com.jalririo.yingyudiandu.englishreading.activity

import android.os.Bundle

import com.jalririo.yingyudiandu.base.BaseActivity
import com.jalririo.yingyudiandu.englishreading.fragment.DianduBookFragment

/**
 * The launcher screen: the book grid of the grade, volume, grade id, volume id and subject in its
 * extras. A failed book request shows only the grid's own toast.
 */
class SelectBookActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = DianduBookFragment(
            intent.getStringExtra("grade") ?: "",
            intent.getStringExtra("volume") ?: "",
            intent.getIntExtra("gid", 0),
            intent.getIntExtra("cid", 0),
            intent.getIntExtra("subject", 0)
        ) {}
        // A recreated screen gets its grid back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }
}
