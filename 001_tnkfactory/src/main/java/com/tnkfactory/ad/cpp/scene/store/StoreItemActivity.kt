/*
 * Opens one store product passed as a HashMap in the "vo_item" intent extra. Unless its "tr_type"
 * is 8 or 11, it places a detail fragment for that product.
 */
package com.tnkfactory.ad.cpp.scene.store

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.tnkfactory.tnksoft.R
import java.util.HashMap

/**
 * 1개의 상품 상세를 보여주는 액티비티.
 */
class StoreItemActivity : AppCompatActivity() {
    private val TAG = "###"+StoreItemActivity::class.java.simpleName+"###"
    /**
     * Lazy, so the extra is first read in init; it must hold an Int under "tr_type".
     */
    private val prdItem  by lazy {
        intent.getSerializableExtra("vo_item") as HashMap<String, Any>
    }
    private var trType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_tnk_cpp_store_item_layout)

        init()
    }

    private fun init() {
        trType = (prdItem["tr_type"] as Int)

        when(trType) {
            // For types 8 and 11 only a toast appears, and the activity stays open with no
            // fragment.
            8 ->  Toast.makeText(this, "지원되지 않는 타입의 상품입니다.", Toast.LENGTH_SHORT).show()
            11 -> Toast.makeText(this, "지원되지 않는 타입의 상품입니다.", Toast.LENGTH_SHORT).show()
            else -> {
                showItemDetailFragment(prdItem)
            }
        }
    }

    /**
     * 상품 상세페이지 프래그먼트 보여주기
     */
    fun showItemDetailFragment(prdItem: HashMap<String, Any>) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.store_item_layout, StoreItemDetailFragment.newInstance(prdItem),
            StoreItemDetailFragment.TAG_STORE_ITEM_DETAIL
        )
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE)
        // replace swaps out any fragment already in the container.
        transaction.commit()
    }

}
