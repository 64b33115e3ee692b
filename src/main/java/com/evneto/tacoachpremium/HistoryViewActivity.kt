/*
 * Shows one list of History records, either activity history or term-plan history, chosen by the
 * shared isActivity flag, and refreshes it from a remote fetch. onCreate fills the list from
 * stored History rows. Each onResume and each swipe-to-refresh then calls loadData, which asks
 * HistoryImplementor for records since the last update date. When the callback arrives, it
 * rebuilds the adapter from storage on the UI thread. isActivity must be set before the activity
 * starts, because the title, the first list and the choice of fetch all read it.
 */
package com.evneto.tacoachpremium

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.api.HistoryImplementor
import com.greendao.dbmodel.History
import com.utils.AppSwitchUtils

import java.io.IOException

import se.emilsjolander.stickylistheaders.StickyListHeadersListView

class HistoryViewActivity : BaseActivity() {

    lateinit var listView: StickyListHeadersListView
    var historyImplementor: HistoryImplementor = HistoryImplementor()
    lateinit var swipeToRefresh: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppSwitchUtils.setActivityThemeOnCreate(this)
        setContentView(R.layout.activity_history_view)
        listView = findViewById(R.id.listView)
        swipeToRefresh = findViewById(R.id.swipeRefresh)
        swipeToRefresh.setOnRefreshListener {
            loadData()
        }

        // Shows stored rows at once, before the fetch started in onResume completes.
        val histories = History.getAll(isActivity)
        listView.setAdapter(HistoryViewAdapter(histories))

        findViewById<View>(R.id.btn_back).setOnClickListener{
            finish()
        }
        val title_tv = findViewById<TextView>(R.id.tv_title)
        if(isActivity)
            title_tv.text = "Activity History"
        else
            title_tv.text = "Term Plan History"
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    fun loadData(){
        val lastUpdateDate = historyImplementor.getHistoryDate(this)

        if(isActivity) {
            // The two branches differ only in which fetch is made. Each callback ignores response
            // and error and reloads all stored History rows for the current mode, so a failed
            // fetch still stops the spinner and shows the stored list.
            historyImplementor.getHotShotActivitiesHistory(lastUpdateDate, object :
                    HistoryImplementor.HistoryCallBack {
                override fun onFinishFetching(response: List<History>?, error: IOException?) {
                    runOnUiThread({
                        val histories = History.getAll(isActivity)
                        listView.setAdapter(HistoryViewAdapter(histories))
                        swipeToRefresh.isRefreshing = false
                    })
                }
            })
        }else{
            historyImplementor.getHotShotTermPlansHistory(lastUpdateDate, object :
                    HistoryImplementor.HistoryCallBack {
                override fun onFinishFetching(response: List<History>?, error: IOException?) {
                    runOnUiThread({
                        val histories = History.getAll(isActivity)
                        listView.setAdapter(HistoryViewAdapter(histories))
                        swipeToRefresh.isRefreshing = false
                    })
                }
            })
        }
    }

    companion object {
        /**
         * Process-wide mode switch read by every instance: true selects activity history, false
         * selects term-plan history.
         */
        var isActivity = true
        const val DEFAULT_DATE = "2018-01-04"
    }


}
