/*
 * Edits one battery alarm, chosen by the alarmType extra, through controls drawn from glowing
 * widget-style bitmaps. onCreate loads the alarm from shared preferences into alarmBattery and
 * wires the volume bar, the threshold bar, two checkboxes and two ringtone buttons. Each listener
 * writes straight into alarmBattery, and onPause writes the whole alarm back. Ringtone choices
 * return through onActivityResult: code 21 from the system picker, and code 1 from the file
 * picker, which may first need an audio read permission. Title bitmaps are rendered by a
 * background task and applied on the main thread, and the static helpers build state-list
 * drawables by changing the style passed in.
 */
package com.ixvadex.alarmclockneon;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.StateSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextRadioButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextSeekBar;

import java.io.File;
import java.util.ArrayList;

public class ActivitySetAlarm extends ActivityFullScreenWithZip implements
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    private MenuItem mDeleteAlarmItem;
    private MenuItem saveAlarmItem;

    private boolean mEnabled;

    Helper helper = new Helper();
    int alarmType = 1;
    /**
     * The alarm being edited. It is loaded in onCreate, changed in place by the listeners and
     * pickers, replaced whole by the delete item, and written back in onPause.
     */
    private Alarm alarmBattery = null;
    BitmapDrawable[] bitmapDrawableForRadioButton;
    /**
     * Read once in onCreate. It picks whether the temperature label shows Celsius or Fahrenheit.
     */
    boolean isUseMetricEnabled;
    StyleTextSeekBar styleTextSeekBarAlarmVolume;

    @Override
    public void onCreate(Bundle icicle) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);

        int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);
        // The field is static, so this one color is shared by all StyleTextImageView instances. It
        // is set before the layout below is inflated.
        StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;

        super.setContentView(R.layout.setalarmactivity);
        super.onCreate(icicle);

        Bundle extras = getIntent().getExtras();
        // With no extras at all the type is 1. If extras exist but lack the key, Bundle.getInt
        // returns 0 instead.
        alarmBattery =
                Helper.readBatteryAlarmFromSharedPreferences(ActivitySetAlarm.this,
                        extras != null ? extras.getInt("alarmType") : 1);

        isUseMetricEnabled = com.ixvadex.weather.clock.library.Constants.isUseMetricEnabled(this);

        bitmapDrawableForRadioButton =
                StyleTextRadioButton
                        .getStateListBitmapDrawablesForRadioButton(
                                this, "widget_button_select_60dp.zip", 25, integerPrimaryGlowColor);

        LinearLayout linearLayoutBiggestContainer =
                (LinearLayout) findViewById(R.id.linearLayoutBiggestContainer);
        ActivityMainAlarm.fixBackgroundRepeat(linearLayoutBiggestContainer);
        linearLayoutBiggestContainer
                .setBackgroundResource(HelperWeatherClockLibrary
                        .getBackgroundMainDrawableResId(this));

        manageRingToneButtons(integerPrimaryGlowColor);

        Log.d(Constants.LOG_TAG, "alarm.volume_level<0 " + alarmBattery.volume_level);
        // No volume stored yet: start with the maximum alarm volume
        if (alarmBattery.volume_level < 0) {
            AudioManager audioManager =
                    (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            int streamMaxVolume =
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

            alarmBattery.volume_level = streamMaxVolume;
        }

        mEnabled = alarmBattery.enabled;

        StyleTextImageView imageViewRingtoneName = (StyleTextImageView) findViewById(R.id.imageViewRingtoneName);
        // getRingToneLabel resolves the label, falling back to the file name or the silent summary
        // string.
        imageViewRingtoneName.setText(getRingToneLabel(alarmBattery.getUriRingTone().toString()));

        DateFormat.is24HourFormat(this);

        LinearLayout linearlayoutNumberContainer =
                (LinearLayout) findViewById(R.id.linearLayoutNumberContainer);
        linearlayoutNumberContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        styleTextSeekBarAlarmVolume = (StyleTextSeekBar) findViewById(R.id.styleTextSeekBarAlarmVolume);
        styleTextSeekBarAlarmVolume.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);
        // The change listener is attached after this call, so this first setProgress only
        // positions the bar and writes nothing back.
        styleTextSeekBarAlarmVolume.setProgress(alarmBattery.volume_level);
        styleTextSeekBarAlarmVolume
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        Log.d(Constants.LOG_TAG, "onStopTrackingTouch");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        Log.d(Constants.LOG_TAG, "setOnSeekBarChangeListener onStartTrackingTouch");
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The bar's value equals the progress argument. The callback also fires
                        // for the setProgress in onResume, and because setProgress clamps to the
                        // bar's max, a stored level above the stream maximum is written back as
                        // the clamped value.
                        alarmBattery.volume_level = seekBar.getProgress();
                        Log.d(Constants.LOG_TAG, "setOnSeekBarChangeListener onProgressChanged");
                    }
                });

        manageSeekBarNumbers(integerPrimaryGlowColor);

        manageCheckBoxes(integerPrimaryGlowColor);

        // Rendered bitmaps reach the views as progress updates on the main thread. The pool
        // executor lets this task run alongside other AsyncTasks instead of queuing behind them.
        new LoadBitmapViewsAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        // Every pause saves the alarm, including the one caused by finish() on back. Leaving the
        // screen by any route keeps the edits. The alerted mark is the battery check's, so the
        // stored one is kept.
        alarmBattery.isBatteryLevelMaxAlerted = Helper.readBatteryAlarmFromSharedPreferences(
                ActivitySetAlarm.this, alarmBattery.alarmType).isBatteryLevelMaxAlerted;
        helper.writeBatteryAlarmIntoSharedPreferences(
                ActivitySetAlarm.this, alarmBattery);

        super.onPause();
    }

    public void manageSeekBarNumbers(int integerPrimaryGlowColor) {
        // These defaults of 0 and 5 remain only for a type outside 1 to 5.
        int progress = 0, maxValue = 5;

        // Alarm types without an adjustable number hide the number row
        if (alarmBattery.alarmType == 1
                || alarmBattery.alarmType == 4
                || alarmBattery.alarmType == 5) {

            LinearLayout linearlayoutNumberContainer =
                    (LinearLayout) findViewById(R.id.linearLayoutNumberContainer);
            linearlayoutNumberContainer.setVisibility(View.GONE);

            return;
        }

        // Battery level alarm: seek bar position is the level minus one
        if (alarmBattery.alarmType == 2) {
            // Example: a stored minimum of 20 % sits at position 19. The 0..49 range covers levels
            // 1 to 50.
            progress = alarmBattery.batteryLevelMin - 1;
            maxValue = 49;
        }

        // Battery temperature alarm: seek bar position is the temperature minus 20
        if (alarmBattery.alarmType == 3) {
            // For the temperature alarm the bar runs 0..20 for 20..40 degrees Celsius. For
            // example, a stored 35 sits at position 15. The number is stored in Celsius; with the
            // metric setting off the label shows it in Fahrenheit.
            progress = alarmBattery.batteryTemperature - 20;
            maxValue = 20;
        }

        StyleTextSeekBar styleTextSeekBarNumber = (StyleTextSeekBar) findViewById(R.id.styleTextSeekBarNumber);
        styleTextSeekBarNumber.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);
        styleTextSeekBarNumber.setProgress(progress);
        styleTextSeekBarNumber.setMax(maxValue);

        // The listener is attached after the initial setProgress and setMax, and is then called
        // once for the start position, so the number label shows the stored threshold.
        SeekBar.OnSeekBarChangeListener numberListener = new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        Log.d(Constants.LOG_TAG, "setOnSeekBarChangeListener onStopTrackingTouch");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        Log.d(Constants.LOG_TAG, "setOnSeekBarChangeListener onStartTrackingTouch");
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        String labelForSeekBar = "";
                        StyleTextImageView imageViewForSeekBarNumber = (StyleTextImageView) findViewById(R.id.imageViewForSeekBarNumber);


                        // The bar position maps back to Celsius, and the label converts only when
                        // metric is off. Example: position 15 stores 35, and 35 * 9 = 315, / 5f =
                        // 63.0, + 32 = 95.0, which shows as "95 °F". Position 1 stores 21, giving
                        // 69.8, which rounds to 70 °F.
                        if (alarmBattery.alarmType == 3) {
                            alarmBattery.batteryTemperature =
                                    20 +
                                    seekBar.getProgress();

                            String units =
                                    (isUseMetricEnabled ? " \u00b0C" : " \u00b0F");

                            labelForSeekBar = (isUseMetricEnabled ? alarmBattery.batteryTemperature
                                    : Math.round(alarmBattery.batteryTemperature * 9 / 5f + 32)) + units;

                        }


                        if (alarmBattery.alarmType == 2) {
                            // Position 0 stores 1 and shows "1 %". Position 49 stores 50 and shows
                            // "50 %".
                            alarmBattery.batteryLevelMin =
                                    1 +
                                    seekBar.getProgress();

                            labelForSeekBar = alarmBattery.batteryLevelMin + " %";
                        }

                        // Types 1, 4 and 5 never reach here because of the early return. So the
                        // label is left empty only for a type outside 1 to 5.
                        imageViewForSeekBarNumber.setText(labelForSeekBar);
                        Log.d(Constants.LOG_TAG, "setOnSeekBarChangeListener onProgressChanged");
                    }


                };
        styleTextSeekBarNumber.setOnSeekBarChangeListener(numberListener);
        numberListener.onProgressChanged(styleTextSeekBarNumber, styleTextSeekBarNumber.getProgress(), false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * onCreateDialog serves this dialog for id 0. The EditText is built in code and given view id
     * 0.
     */
    private Dialog createSetLabelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySetAlarm.this);
        builder.setTitle("Label");
        builder.setMessage("Set Your Label Here:");
        final EditText input = new EditText(ActivitySetAlarm.this);
        input.setId(0);
        builder.setView(input);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                input.getText().toString();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing.
            }
        });
        return builder.create();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 0 returns null.
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = createSetLabelDialog();
                break;
            default:
                break;
        }
        return dialog;
    }

    private void manageCheckBoxes(int integerPrimaryGlowColor) {
        CheckBox checkBoxUseDeviceVolume = (CheckBox) findViewById(R.id.checkBoxUseDeviceVolume);
        // The device-volume checkbox is hidden, so the volume bar is the only volume control
        // shown.
        checkBoxUseDeviceVolume.setVisibility(View.GONE);

        GenerateBitmap generateBitmap = new GenerateBitmap();
        CheckBox checkBoxVibrate = (CheckBox) findViewById(R.id.styleTextCheckBoxVibrate);

        WidgetStyle widgetStyleFromZipCheckedCheckBox =
                GenerateBitmap
                        .getWidgetStyleFromZipByZipName(
                                ActivitySetAlarm.this, "main",
                                "widget_checkbox_checked.zip");
        WidgetStyle widgetStyleFromZipNoCheckedCheckBox =
                GenerateBitmap
                        .getWidgetStyleFromZipByZipName(
                                ActivitySetAlarm.this, "main",
                                "widget_checkbox_empty.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(
                widgetStyleFromZipCheckedCheckBox, integerPrimaryGlowColor);
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(
                widgetStyleFromZipNoCheckedCheckBox, integerPrimaryGlowColor);

        // Null text keeps whatever text the unchecked style from the zip already holds. The 25 is
        // the glow of the pressed, unchecked image at index 0.
        BitmapDrawable[] bitmapDrawableForCheckBox =
                getBitmapDrawablesForCheckBox(ActivitySetAlarm.this,
                        widgetStyleFromZipNoCheckedCheckBox,
                        widgetStyleFromZipCheckedCheckBox, 25, null);

        StateListDrawable stateListDrawablesForCheckBox =
                getStateListDrawablesForCheckBox(bitmapDrawableForCheckBox);

        checkBoxVibrate.setButtonDrawable(stateListDrawablesForCheckBox);

        checkBoxVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The stored value is applied before the change listener is attached, so setting it does
        // not write back to the alarm.
        checkBoxVibrate.setChecked(alarmBattery.vibrate);
        checkBoxVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarmBattery.vibrate = isChecked;
            }
        });

        CheckBox checkBoxGentleAlarm = (CheckBox) findViewById(R.id.styleTextCheckBoxGentleAlarm);
        // A second StateListDrawable is built from the same three bitmap drawables, so each
        // checkbox keeps its own drawable state.
        checkBoxGentleAlarm.setButtonDrawable(getStateListDrawablesForCheckBox(bitmapDrawableForCheckBox));
        // As with the vibrate box, the checked state is applied first and the change listener
        // attached after.
        checkBoxGentleAlarm.setChecked(alarmBattery.gentleWakeUp);

        checkBoxGentleAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        checkBoxGentleAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarmBattery.gentleWakeUp = isChecked;
            }

        });
    }

    private void manageRingToneButtons(int integerPrimaryGlowColor) {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        ImageButton imageButton = (ImageButton) findViewById(R.id.imageButtonRingTonePickerDefault);

        // One style object serves both buttons. getStateListDrawablesForButton rewrites its text
        // and glow and renders at once, so the later "MP3" text does not alter the first button's
        // images.
        WidgetStyle widgetStyleLandScape =
                GenerateBitmap.getWidgetStyleFromZipByZipName(
                        this, "main", "widget_button_w160_h50_box.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleLandScape,
                integerPrimaryGlowColor);

        // "M" only needs to be non-null. It sends the text through
        // changeWidgetStyleFontTextOfLastIndex, and the string itself is not passed on.
        imageButton.setImageDrawable(getStateListDrawablesForButton(this,
                widgetStyleLandScape, 25, getApplicationContext().getString(R.string.alert), "M"));

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If starting the system picker throws, for example when no activity handles
                // ACTION_RINGTONE_PICKER, the error is printed and the screen stays as it was.
                try {
                    launchRingtonePicker();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        imageButton = (ImageButton) findViewById(R.id.imageButtonRingTonePickerFromDevice);
        imageButton
                .setImageDrawable(getStateListDrawablesForButton(this,
                        widgetStyleLandScape, 25, "MP3", "M"));

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the file picker at once, or first asks for audio read permission.
                launchAudioFilePickerAskPermissionIfNeeded();
            }
        });

    }

    // Keep the ringtone and enabled state across configuration changes
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(
                "save_instance_ringtone", alarmBattery.getUriRingTone()
                        .toString());
        outState.putBoolean("save_instance_enabled", mEnabled);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle icicle) {
        // Runs after onCreate has reloaded the alarm from preferences. Only the ringtone and the
        // enabled flag come from the bundle, and the label is refreshed to match.
        alarmBattery.setUriRingTone(
                Uri.parse(icicle.getString("save_instance_ringtone")));
        mEnabled = icicle.getBoolean("save_instance_enabled");
        updateRingToneMessage();

        super.onRestoreInstanceState(icicle);
    }


    /**
     * Rereads the current ringtone so the label matches the alarm after a restore.
     */
    private void updateRingToneMessage() {
        StyleTextImageView imageViewRingtoneName = (StyleTextImageView) findViewById(R.id.imageViewRingtoneName);
        imageViewRingtoneName.setText(getRingToneLabel(alarmBattery.getUriRingTone().toString()));
    }

    @Override
    protected void onResume() {
        super.onResume();

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

        // The max is set before the progress, so the stored level is not cut to an older, smaller
        // max. Each resume refreshes the max from the alarm stream.
        styleTextSeekBarAlarmVolume.setMax(streamMaxVolume);

        styleTextSeekBarAlarmVolume.setProgress(alarmBattery.volume_level);

    }

    @Override
    public void onBackPressed() {
        Log.d(Constants.LOG_TAG, "onBackPressed");
        onBackPressedFunction();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press finishes the screen. Auto-repeat events while
        // the key is held fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressedFunction();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onBackPressedFunction() {
        Log.d(Constants.LOG_TAG, "onBackPressedFunction");

        // Nothing is saved here. finish() leads to onPause, which writes the alarm.
        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Both items use item id 0, so onOptionsItemSelected tells them apart by object identity
        // rather than by getItemId.
        mDeleteAlarmItem = menu.add(0, 0, 0, R.string.delete_alarm);
        mDeleteAlarmItem.setIcon(android.R.drawable.ic_menu_delete);
        mDeleteAlarmItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        saveAlarmItem = menu.add(0, 0, 0, R.string.save_alarm);
        saveAlarmItem.setIcon(android.R.drawable.ic_menu_save);
        saveAlarmItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete puts back the default, disabled alarm of this type. Either item closes the
        // screen, and onPause stores the alarm.
        if (item == mDeleteAlarmItem) {
            // The listeners reach alarmBattery through the activity, so any change after this
            // point lands on the new object, and onPause stores the reset alarm.
            alarmBattery = Helper.getBatteryAlarm(alarmBattery.alarmType);
        }
        if (item == mDeleteAlarmItem || item == saveAlarmItem) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(Constants.LOG_TAG, "SetaLarm requestCode=" + requestCode + " resultCode="
                + resultCode);

        // Any result code other than RESULT_OK leaves the alarm unchanged.
        if (resultCode == RESULT_OK) {
            // 21 is the request code launchRingtonePicker uses.
            if (requestCode == 21) {
                Uri uri =
                        data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                if (uri == null) {
                    // A null picked URI falls back to the system default alarm sound.
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                }
                Log.d(Constants.LOG_TAG, "SetaLarm onActivityResult uri=" + uri);
                alarmBattery.setUriRingTone(uri);

                StyleTextImageView imageViewRingtoneName = (StyleTextImageView) findViewById(R.id.imageViewRingtoneName);
                imageViewRingtoneName.setText(getRingToneLabel(uri.toString()));
            }

            // 1 is the request code launchAudioFilePicker uses. Only the first file is taken,
            // matching the picker's single selection. A null or empty list changes nothing.
            if (requestCode == 1 && data != null) {
                ArrayList<MediaFile> mediaFilePaths =
                        data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);

                MediaFile mediaFilePath = null;

                if (mediaFilePaths != null && mediaFilePaths.size() > 0) {
                    mediaFilePath = mediaFilePaths.get(0);
                }

                if (mediaFilePath != null) {
                    // The file path becomes a file-scheme URI, which getRingToneLabel later turns
                    // into a label.
                    alarmBattery.setUriRingTone(Uri.fromFile(new File(mediaFilePath.getPath())));

                    StyleTextImageView imageViewRingtoneName = (StyleTextImageView) findViewById(R.id.imageViewRingtoneName);
                    imageViewRingtoneName.setText(getRingToneLabel(alarmBattery.getUriRingTone().toString()));
                }
            }

        }

    }

   

    public String getRingToneLabel(String uriString) {
        // Starts from the silent-alarm summary string. That text stays when RingtoneManager finds
        // no Ringtone for the URI.
        String ringtoneLabel = getString(R.string.silent_alarm_summary);
        Uri uri = null;



        try {
            uri = Uri.parse(uriString);

            if (uri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(this, uri);

                if (ringtone != null) {
                    ringtoneLabel = ringtone.getTitle(this);

                }

                // Fall back to the file name when the ringtone has no title
                if (ringtoneLabel == null || ringtoneLabel.length() == 0) {
                    File file = new File(uriString);
                    ringtoneLabel = file.getName();

                }
            }

        } catch (Exception e) {
            // Any exception leaves the label as it was last set, either the silent string or a
            // title.
            e.printStackTrace();
        }

        return ringtoneLabel;

    }

    protected void launchRingtonePicker() {

        final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // The current ringtone is preselected, and the default and silent entries are hidden.
        // TYPE_ALL lists alarm, notification and ringtone sounds together, and the result returns
        // with request code 21.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarmBattery.getUriRingTone());
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);

        startActivityForResult(intent, 21);
    }

    protected void launchAudioFilePickerAskPermissionIfNeeded() {
        // Without the permission, the picker opens only from onRequestPermissionsResult once
        // access is granted. A denial does nothing. From Android 13 audio files take
        // READ_MEDIA_AUDIO; READ_EXTERNAL_STORAGE is no longer granted there.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(ActivitySetAlarm.this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    ActivitySetAlarm.this,
                    new String[]{permission},
                    com.ixvadex.alarmclocklibrary.Constants.PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }else
        {


            launchAudioFilePicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, matching the single permission requested.
        if (requestCode == com.ixvadex.alarmclocklibrary.Constants.PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                launchAudioFilePicker();

            }
        }
    }

    protected void launchAudioFilePicker() {

        // An empty list means no files are preselected.
        ArrayList<MediaFile> selectedMediaFilePojos =
                new ArrayList<>();

        Intent intent = new Intent(this, FilePickerActivity.class);
        // setCheckPermission lets the picker run its own permission check as well. It shows audio
        // only and takes one file with a single tap, and the result returns with request code 1.
        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(selectedMediaFilePojos)
                .setShowImages(false)
                .setShowVideos(false)
                .setShowAudios(true)
                .enableImageCapture(false)
                .enableVideoCapture(false)
                .setMaxSelection(1)
                .setSingleClickSelection(true)
                .build());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Don't care.
    }

    @Override
    public void onClick(View v) {

    }

    public static Bitmap getBitmapForTitle(Activity activity,
                                           ImageView imageViewTitle,
                                           WidgetStyle widgetStyleFromZip,
                                           GenerateBitmap generateBitmap) {
        // The text to render comes from the view's tag, which must be a String. The style is
        // changed in place, so each call overwrites the text left by the one before.
        String textForGeneratebitmap = (String) imageViewTitle.getTag();
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleFromZip,
                textForGeneratebitmap);
        return generateBitmap.getBitmapByWidgetStyle(activity,
                        widgetStyleFromZip);
    }

    /**
     * This renders the style twice. The normal image uses glow fontGlowSizePressed - 16 and the pressed
     * image uses glow fontGlowSizePressed, so 25 gives 9 and 25. A null style returns null.
     */
    public static StateListDrawable getStateListDrawablesForButton(
            Context context, WidgetStyle widgetStyleLandScape, int fontGlowSizePressed,
            String text, String textToFindLastIndex) {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        StateListDrawable stateListDrawable = null;

        if (widgetStyleLandScape == null)
            return stateListDrawable;

        if (text != null) {
            if (textToFindLastIndex != null) {
                HelperWidgetStyle.changeWidgetStyleFontTextOfLastIndex(
                        widgetStyleLandScape, text);
            } else {
                HelperWidgetStyle.changeWidgetStyleFontText(
                        widgetStyleLandScape, text);
            }

        }

        // The style keeps the pressed glow and the new text after this method returns.
        HelperWidgetStyle.changeWidgetStyleFontGlowSize(
                widgetStyleLandScape, fontGlowSizePressed - 16);
        Bitmap bitmapNoSelect =
                generateBitmap.getBitmapByWidgetStyle(context,
                        widgetStyleLandScape);

        HelperWidgetStyle.changeWidgetStyleFontGlowSize(
                widgetStyleLandScape, fontGlowSizePressed);
        Bitmap bitmapSelect =
                generateBitmap.getBitmapByWidgetStyle(context,
                        widgetStyleLandScape);

        stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state that matches. The pressed image is therefore
        // added before the wildcard; in the other order the wildcard would always win.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(context.getResources(), bitmapSelect));
        stateListDrawable.addState(StateSet.WILD_CARD, new BitmapDrawable(
                context.getResources(), bitmapNoSelect));

        return stateListDrawable;
    }

    public static BitmapDrawable[] getBitmapDrawablesForCheckBox(
            Context context, WidgetStyle widgetStyleNoCheck,
            WidgetStyle widgetStyleChecked, int glowSizeNoCheck,
            String textForNoCheck) {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        if (textForNoCheck != null) {
            // The text changes only when given. manageCheckBoxes passes null.
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleNoCheck,
                    textForNoCheck, "S");
        }

       
        // The checked image always renders at glow 17, whatever glowSizeNoCheck is.
        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleChecked, 17);
        BitmapDrawable[] bitmapDrawableForCheckbox = new BitmapDrawable[3];
        Bitmap bitmapChecked =
                generateBitmap.getBitmapByWidgetStyle(context,
                        widgetStyleChecked);

        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleNoCheck,
                glowSizeNoCheck);
        Bitmap bitmapNoChecked =
                generateBitmap.getBitmapByWidgetStyle(context,
                        widgetStyleNoCheck);

        // The unchecked style renders twice: at glowSizeNoCheck for index 0 and at glow 5 for
        // index 2. It is left at glow 5 afterwards.
        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleNoCheck, 5);
        Bitmap bitmapGlow =
                generateBitmap.getBitmapByWidgetStyle(context,
                        widgetStyleNoCheck);

        bitmapDrawableForCheckbox[0] =
                new BitmapDrawable(context.getResources(), bitmapNoChecked);
        bitmapDrawableForCheckbox[1] =
                new BitmapDrawable(context.getResources(), bitmapChecked);
        bitmapDrawableForCheckbox[2] =
                new BitmapDrawable(context.getResources(), bitmapGlow);

        return bitmapDrawableForCheckbox;
    }

    public static StateListDrawable getStateListDrawablesForCheckBox(
            BitmapDrawable[] bitmapDrawableForCheckbox) {
        StateListDrawable stateListCheckBox = new StateListDrawable();

        // The first matching state wins. A resting checked box shows [1], and a pressed unchecked
        // box shows [0]. All other states fall to the wildcard [2], including resting unchecked
        // and pressed checked. With manageCheckBoxes' 25, an idle unchecked box shows the glow 5
        // image and switches to glow 25 while pressed.
        stateListCheckBox.addState(new int[]{
                        -android.R.attr.state_pressed,
                        android.R.attr.state_checked},
                bitmapDrawableForCheckbox[1]);

        stateListCheckBox.addState(new int[]{
                        android.R.attr.state_pressed,
                        -android.R.attr.state_checked},
                bitmapDrawableForCheckbox[0]);

        stateListCheckBox.addState(StateSet.WILD_CARD,
                bitmapDrawableForCheckbox[2]);



        return stateListCheckBox;
    }

    /**
     * Renders the title and checkbox-label bitmaps off the main thread and hands each to the main
     * thread through publishProgress. The task's result is always null.
     */
    private class LoadBitmapViewsAsyncTask extends
            AsyncTask<String, ViewBitmapPojo, ArrayList<ViewBitmapPojo>> {

        @Override
        protected void onPreExecute() {
            Log.d(com.ixvadex.weather.clock.library.Constants.LOG_TAG,
                    "LoadBitmapViewsAsyncTask onPreExecute");
        }

        @Override
        protected ArrayList<ViewBitmapPojo> doInBackground(String... params) {
            Log.d(com.ixvadex.weather.clock.library.Constants.LOG_TAG,
                    "LoadBitmapViewsAsyncTask doInBackground");
            int[] imageViewIdsForTitles = null;

            int integerPrimaryGlowColor =
                    HelperWeatherClockLibrary
                            .getIntegerPrimaryGlowColor(ActivitySetAlarm.this);

            imageViewIdsForTitles =
                    new int[]{R.id.imageViewAlarTime,
                    R.id.imageViewRingtoneTitle, R.id.imageViewAlarmVolumeTitle};

            // Titles are rendered first, then the checkbox labels. Each bitmap is published as
            // soon as it is rendered, so the labels appear one at a time.
            manageTitlesInAsyncTask(imageViewIdsForTitles,
                    integerPrimaryGlowColor);

            manageRadioButtonTitles(integerPrimaryGlowColor);

            return null;
        }

        @Override
        protected void onProgressUpdate(ViewBitmapPojo... viewBitmapPojos) {
            Log.d(com.ixvadex.weather.clock.library.Constants.LOG_TAG,
                    "LoadBitmapViewsAsyncTask onProgressUpdate");
            // Every publishProgress call in this task carries exactly one item.
            ViewBitmapPojo viewBitmapPojo = viewBitmapPojos[0];

            // The only constructor fills just the image view and bitmap, so the items this task
            // publishes take the first branch.
            if (viewBitmapPojo.getImageview() != null) {
                viewBitmapPojo.getImageview().setImageBitmap(
                        viewBitmapPojo.getBitmapForView());
            } else if (viewBitmapPojo.getImageButton() != null) {
                viewBitmapPojo.getImageButton().setImageDrawable(
                        viewBitmapPojo.getStateListDrawableForButton());
            } else if (viewBitmapPojo.getRadioButton() != null) {
                viewBitmapPojo.getRadioButton().setBackground(
                        viewBitmapPojo.getStateListDrawableForButton());
            }
        }

      
        private void manageTitlesInAsyncTask(int[] imageViewIdsForTitles,
                                             int integerPrimaryGlowColor) {

            GenerateBitmap generateBitmap = new GenerateBitmap();
            WidgetStyle widgetStyleFromZipTitleLeft;

            // One style is loaded and recolored once, then reused for every title, with the text
            // swapped to each view's tag.
            widgetStyleFromZipTitleLeft =
                    GenerateBitmap
                            .getWidgetStyleFromZipByZipName(
                                    ActivitySetAlarm.this, "main",
                                    "widget_text_settings_titles.zip");

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(
                    widgetStyleFromZipTitleLeft, integerPrimaryGlowColor);

            for (int i = 0; i < imageViewIdsForTitles.length; i++) {
                ImageView imageViewTitle =
                        (ImageView) findViewById(imageViewIdsForTitles[i]);

                Bitmap bitmapForTitle =
                        getBitmapForTitle(ActivitySetAlarm.this, imageViewTitle,
                                widgetStyleFromZipTitleLeft, generateBitmap);

                ViewBitmapPojo viewBitmapPojo =
                        new ViewBitmapPojo(imageViewTitle, bitmapForTitle);
                ViewBitmapPojo[] viewBitmapPojos = new ViewBitmapPojo[1];
                viewBitmapPojos[0] = viewBitmapPojo;
                publishProgress(viewBitmapPojos);
            }

        }

        private void manageRadioButtonTitles(int integerPrimaryGlowColor) {
            GenerateBitmap generateBitmap = new GenerateBitmap();

            WidgetStyle widgetStyleFromZipLandscape = null;
            int[] imageViewIds =
                    new int[]{R.id.imageViewCheckBoxTextVibrate,
                            R.id.imageViewCheckBoxTextGentleAlarm};

            // The same pattern as the titles, with a different style zip, for the labels beside
            // the vibrate and gentle alarm checkboxes.
            widgetStyleFromZipLandscape =
                    GenerateBitmap
                            .getWidgetStyleFromZipByZipName(
                                    ActivitySetAlarm.this,
                                    "main",
                                    "widget_text_160width_24h_left.zip");

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(
                    widgetStyleFromZipLandscape,
                    integerPrimaryGlowColor);

            for (int i=0;i<imageViewIds.length;i++) {
                ImageView imageViewTitle =
                        (ImageView) findViewById(imageViewIds[i]);

                Bitmap bitmapForTitle =
                        getBitmapForTitle(ActivitySetAlarm.this, imageViewTitle,
                                widgetStyleFromZipLandscape, generateBitmap);

                ViewBitmapPojo viewBitmapPojo =
                        new ViewBitmapPojo(imageViewTitle, bitmapForTitle);
                ViewBitmapPojo[] viewBitmapPojos = new ViewBitmapPojo[1];
                viewBitmapPojos[0] = viewBitmapPojo;
                publishProgress(viewBitmapPojos);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ViewBitmapPojo> result) {
        }
    };

    /**
     * Carries a target view and what to draw on it from the background thread to onProgressUpdate.
     * That method checks the image view, the image button and the radio button in that order and
     * uses the first one that is not null.
     */
    public static class ViewBitmapPojo {
        ImageView imageview;
        Bitmap bitmapForView;
        StateListDrawable stateListDrawableForButton;
        RadioButton radioButton;

        public RadioButton getRadioButton() {
            return radioButton;
        }

        ImageButton imageButton;

        public ViewBitmapPojo(ImageView imageview, Bitmap bitmapForView) {
            this.imageview = imageview;
            this.bitmapForView = bitmapForView;
        }

        public ImageView getImageview() {
            return imageview;
        }

        public Bitmap getBitmapForView() {
            return bitmapForView;
        }

        public ImageButton getImageButton() {
            return imageButton;
        }

        public StateListDrawable getStateListDrawableForButton() {
            return stateListDrawableForButton;
        }

    }
}
