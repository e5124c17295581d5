/*
 * newInstance fills the fragment's own adapter, which onCreateView attaches to a four-column grid.
 * A tap stores the tapped prop as the shared selection, rebinds this page and passes the prop to
 * the click callback.
 */
package com.quararen.game.fortified

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmeto.base.bean.FortifiedProp
import com.quararen.game.R

/** One page of the furnace's props, four a row; a tap selects the prop. */
class PropFragment : Fragment() {

    companion object {
        fun newInstance(props: ArrayList<FortifiedProp>): PropFragment {
            val fragment = PropFragment()
            fragment.adapter.setNewData(props)
            return fragment
        }
    }

    /**
     * Created along with the fragment, so newInstance can fill it before any view exists.
     */
    val adapter = PropAdapter(arrayListOf())
    private var onPropClick: ((FortifiedProp?) -> Unit)? = null

    fun setOnPropClick(onPropClick: (FortifiedProp?) -> Unit) {
        this.onPropClick = onPropClick
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val props = inflater.inflate(R.layout.game_fragment_prop, container, false) as RecyclerView
        props.layoutManager = GridLayoutManager(context, 4)
        props.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            PropAdapter.selectedProp = adapter.data[position]
            // Only this page is rebound here; the adapters of other pages keep their old mark
            // until they are rebound.
            adapter.notifyDataSetChanged()
            onPropClick?.invoke(PropAdapter.selectedProp)
        }
        return props
    }
}
