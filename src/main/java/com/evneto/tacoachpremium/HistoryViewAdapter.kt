/*
 * Adapts a fixed list of History records for a sticky-header list view. getView recycles row views
 * through a ViewHolder kept in each view's tag and fills date and action from the record. It looks
 * up the type label by matching the record's itemID against WarmUpActivity. Every row reports
 * header id 0, so all rows share one group, and that group's header is an empty View.
 */
package com.evneto.tacoachpremium

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.greendao.dbmodel.History
import com.greendao.dbmodel.WarmUpActivity

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter

class HistoryViewAdapter (val histories : List<History>): BaseAdapter(), StickyListHeadersAdapter {

        override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new holder is built on each call and is replaced when the recycled view already
            // carries one.
            var holder = HeaderViewHolder()

            var rowView = convertView

            // The view handed back for reuse is the empty one returned below, which has no holder.
            if (convertView?.tag !is HeaderViewHolder) {
                val layoutInflater = LayoutInflater.from(parent?.context)
                rowView = layoutInflater.inflate(R.layout.item_history_header, parent, false)
                holder.title = rowView.findViewById<View>(R.id.tvTitle) as TextView
                rowView.tag = holder
            } else {
                holder = rowView!!.tag as HeaderViewHolder
            }

            // The title is set on the inflated header, but that view is not returned, so this text
            // never appears.
            holder.title?.text = "Update"

            // Headers are not shown: an empty view is returned
            return View(parent?.context)
        }

        override fun getHeaderId(position: Int): Long {
            // A constant id puts every row under the same single header.
            return 0
        }

        override fun getCount(): Int {
            return histories.size
        }

        override fun getItem(position: Int): Any {
            // Returns the position itself, not the History record, so callers that need the record
            // must index histories.
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?
        ): View {

            val holder: ViewHolder
            val rowView: View

            // A null convertView means there is no row to recycle. Otherwise the view came from
            // this method, and its tag holds the ViewHolder set below.
            if (convertView == null) {
                holder = ViewHolder()
                val layoutInflater =LayoutInflater.from(parent?.context)
                rowView = layoutInflater.inflate(R.layout.item_history, parent, false)

                holder.date = rowView.findViewById<View>(R.id.tvDate) as TextView
                holder.type = rowView.findViewById<View>(R.id.tvType) as TextView
                holder.action = rowView.findViewById<View>(R.id.tvAction) as TextView

                rowView.tag = holder

            }else{
                holder = convertView.tag as ViewHolder
                rowView = convertView
            }

            val history = histories[position]
            holder.date?.text = history.date
            holder.action?.text = history.action

            val activityID = history.itemID
            // When no WarmUpActivity matches, the type text is set to null and that field shows
            // empty.
            val warmUpActivity = WarmUpActivity.findByActivityID(activityID.toInt())
            holder.type?.text = warmUpActivity?.name



            return rowView
        }

        inner class HeaderViewHolder {
            var title: TextView? = null
        }

        inner class ViewHolder {
            var action: TextView? = null
            var date: TextView? = null
            var type: TextView? = null

        }
}
