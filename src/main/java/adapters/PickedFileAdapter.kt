package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** A list adapter built from its parts: layout and holder per view type, binding, view type and diff of items. */
class PickedFileAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    private val layoutFor: (viewType: Int) -> Int,
    private val holderFor: (view: View, viewType: Int) -> VH,
    private val bind: (holder: VH, item: T) -> Unit,
    private val viewTypeFor: (item: T) -> Int,
    sameItems: (T, T) -> Boolean,
    sameContents: (T, T) -> Boolean,
    changePayload: (T, T) -> Any?,
) : ListAdapter<T, VH>(object : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T) = sameItems(oldItem, newItem)

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T) = sameContents(oldItem, newItem)
    override fun getChangePayload(oldItem: T, newItem: T) = changePayload(oldItem, newItem)
}) {
    override fun getItemViewType(position: Int) = viewTypeFor(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        holderFor(LayoutInflater.from(parent.context).inflate(layoutFor(viewType), parent, false), viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = bind(holder, getItem(position))

    /** Removes the items matching [predicate]; [onDone] runs once the list shows the change. */
    fun removeAndNotify(predicate: (T) -> Boolean, onDone: () -> Unit) {
        submitList(currentList.filterNot(predicate), onDone)
    }
}
