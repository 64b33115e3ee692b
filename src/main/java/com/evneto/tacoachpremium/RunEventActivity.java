/*
 * Runs a scheduled event session. It shows the event's day, time range, term plan colour level and
 * the lesson's warm-up activities. A background thread ticks once a second, posting the current
 * time to the UI. When the wall clock reaches five minutes before the event's end minute, it
 * raises an alert and plays an alarm. The alarm switch sets alertOff, and the lifecycle callbacks
 * set isScreenOn. The thread reads both to choose between a dialog and a notification. The thread
 * is started at the end of onCreate and stops on its next check after onDestroy sets stopThread.
 */
package com.evneto.tacoachpremium;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.LessonAdapter;
import com.zalnevan.CalendarFragment;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.TermPlan;
import com.utils.AppSwitchUtils;
import com.utils.Utilities;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RunEventActivity extends BaseActivity implements View.OnClickListener{
    Activity activity;
    EventDate eventDate;
    TextView tvColor;
    TextView tvDate;
    TextView tvTime;
    Switch alarmSwitch;
    /**
     * Written on the UI thread and read by the counter thread, so it is volatile so the loop sees
     * the change.
     */
    volatile boolean stopThread;
    /**
     * Set from the alarm switch, where unchecked means true. When true, the 5-minute alert is
     * skipped but the clock keeps updating.
     */
    boolean alertOff;
    /**
     * True only between onResume and onPause or onStop. It decides whether the alert is a dialog
     * or a notification.
     */
    boolean isScreenOn;

    /**
     * Loop body of the background clock thread. It never touches views directly; each tick's UI
     * work is posted with runOnUiThread.
     */
    Runnable runCounter = new Runnable() {
        @Override
        public void run() {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            while (!stopThread) {
                Log.i("Alex","on thread");
                // A new Calendar is taken each tick and captured by the posted Runnable, so the UI
                // shows the time of that tick.
                final Calendar calendar = Calendar.getInstance();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTime.setText(timeFormat.format(calendar.getTime()));
                        // Fires when the current minute plus 5, wrapped at 60, equals the end
                        // time's minute, and only at second 0. Example: an end of 10:45 fires at
                        // 10:40:00 (40+5=45). An end of 11:02 fires at 10:57:00 ((57+5)%60=2). The
                        // hour is not part of the test.
                        if(!alertOff && (calendar.get(Calendar.MINUTE)+5) % 60 == eventDate.getEndTime().getMinutes() && calendar.get(Calendar.SECOND) == 0){
                            // show notice view
                            if(isScreenOn){
                                // In the foreground the alert is a non-cancelable dialog whose OK
                                // button only dismisses it.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage("5 Minutes Left")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }else{
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity);
                                mBuilder.setAutoCancel(true);
                                mBuilder.setContentTitle("Notification");
                                mBuilder.setContentText("5 Minutes Left");
                                mBuilder.setSmallIcon(R.drawable.app_icon);
                                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // A fixed notification ID, so a later alert replaces the earlier
                                // notification.
                                mNotifyMgr.notify(10101010, mBuilder.build());
                            }
                            // A new MediaPlayer is created for each alert.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                if(mediaPlayer.isPlaying()){
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = new MediaPlayer();
                                }
                                // The asset is read through a file descriptor with an offset and a
                                // length, because an asset lives inside the package file. The
                                // descriptor is closed once setDataSource has read those values.
                                AssetFileDescriptor descriptor = getAssets().openFd("alarm.mp3");
                                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                                descriptor.close();

                                // A synchronous prepare on the UI thread, which is acceptable for
                                // a small local asset; an IOException only logs and skips the
                                // sound.
                                mediaPlayer.prepare();
                                mediaPlayer.setVolume(1f, 1f);
                                mediaPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

                try {
                    // One tick per second. An interrupt is only logged and the loop carries on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        activity = this;
        setContentView(R.layout.activity_run);
        // The event date ID arrives as an extra defaulting to 0, then leads in turn to the Event,
        // its TermPlan and the lesson.
        long eventDateID = getIntent().getLongExtra("event_date_id",0);
        eventDate = EventDate.findByID(eventDateID);
        Event event = Event.findByID(eventDate.getEventID());
        TermPlan termPlan = TermPlan.findByID(event.getTermPlanID());
        Lesson lesson = eventDate.getLesson();

        tvColor = (TextView) findViewById(R.id.tv_color);
        tvDate = (TextView) findViewById(R.id.tv_title_date);
        tvTime = (TextView) findViewById(R.id.tv_current_time);
        alarmSwitch = (Switch) findViewById(R.id.bt_switch);
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The switch turns the alert on and off; the clock's thread runs until onDestroy.
                alertOff = !b;
            }
        });

        // "EEEE" gives the full weekday name, followed by the start and end times in
        // CalendarFragment's format.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
        tvDate.setText(dateFormat.format(eventDate.getStartTime())+" "+CalendarFragment.TIME_FORMAT.format(eventDate.getStartTime())+" - "+CalendarFragment.TIME_FORMAT.format(eventDate.getEndTime()));
        tvColor.setText(Utilities.capitalizeString(termPlan.getColorStringValue())+" LEVEL");
        // The text colour is looked up in TermPlan.COLOR_MAP by the same colour string that names
        // the level.
        tvColor.setTextColor(TermPlan.COLOR_MAP.get(termPlan.getColorStringValue()));
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        List warmUpActivities;
        // Events without a lesson show an empty activity list instead of failing.
        if (lesson != null) {
            warmUpActivities = lesson.getWarmUpActivities();
        } else {
            warmUpActivities = new ArrayList<>();
        }
        Log.d("Sam", "warmUpActivities SIZE: " + warmUpActivities.size());

        listLessonView = (RecyclerView) findViewById(R.id.list_lesson);
        listLessonView.setLayoutManager(new LinearLayoutManager(this));
        LessonAdapter lessonActivityAdapter = new LessonAdapter(this, warmUpActivities);
        listLessonView.setAdapter(lessonActivityAdapter);
        // Reset before each start so the new thread's loop runs.
        stopThread = false;
        new Thread(runCounter).start();
    }

    RecyclerView listLessonView;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.bt_cancel){
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isScreenOn = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onStop both clear the flag, so alerts go to a notification while the
        // activity is not in front.
        isScreenOn = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isScreenOn = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clock thread exits after its current sleep, when it next checks the flag.
        stopThread = true;
    }
}
