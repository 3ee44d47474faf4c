package tw.com.bravoro.neopixelcontrolble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.Color;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class  MainActivity extends AndroidApplication implements SensorEventListener,ColorPickerPopupWindow.OnColorChangedListener {
    public  View gameView = null;
    public ColorPickerPopupWindow color_picker = null;
    private String PREFS_NAME ="tw.com.bravoro.neopixelcontrolble";
    public static MainActivity me=null;
    public float x,y,z;

    public boolean rgb_mode = true;
    public boolean music_is_on = false;
    public boolean sound_is_on = false;
    public Handler task_handler = null;
    public static final String TAG = "HandlerTest";
    public static final int TASK_BT_INIT = 1;
    public static final int TASK_BT_CLOSE = 2;
    public static final int TASK_PickColor = 3;
    public static final int TASK_ClosePickColor = 4;
    public static final int TASK_TURN_OFF = 5;
    public static final int TASK_BT_DISCONNECT = 6;
    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

    public void PickColor(){
        Message msg1 = MainActivity.me.task_handler.obtainMessage(TASK_PickColor);
        MainActivity.me.task_handler.sendMessage(msg1);
    }

    public void ClosePickColor(){
        Message msg1 = MainActivity.me.task_handler.obtainMessage(TASK_ClosePickColor);
        MainActivity.me.task_handler.sendMessage(msg1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bt_close();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        task_handler.getLooper().quit();
    }

    public boolean getLocationPermission() {//判斷GPS定位服務是否開啟
        try {
            LocationManager alm = (LocationManager) me.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isGPSEnabled) {
                Toast.makeText(this, "Please Open GPS Service", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public Color rgb_color = new Color(0,0,0,1);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;

        RelativeLayout layout = new RelativeLayout(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // To add the game view
        gameView = initializeForView(new FirstGame(), false);
        layout.addView(gameView);
        setContentView(layout);

        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);

        sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        MainActivity.me.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Log.i("HandlerTest", "[M_TID:" + Thread.currentThread().getId() + "]This is in main thread.");
        LooperThread testThread = new LooperThread();
        testThread.start();
        // wait until the looper thread has created its handler
        while (task_handler == null)
            Log.i("HandlerTest", "[M_TID:" + Thread.currentThread().getId() + "]while (null == task_handler)");


        bluetooth =new BluetoothLedDriver();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    public float save_color_pick_currentx = -1.0f;
    public float save_color_pick_currenty = -1.0f;
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        x=-event.values[0];
        y=-event.values[1];
        z=-event.values[2];
    }


    class LooperThread extends Thread {
        int mCurrentX = 20;
        int mCurrentY = 50;

        @Override
        public void run() {
            Looper.prepare();
            task_handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case TASK_BT_INIT:
                         MainActivity.me.bt_init("HC-05");
                        break;

                        case TASK_BT_CLOSE:
                        MainActivity.me.bt_close();
                        break;

                        case TASK_TURN_OFF:
                            MainActivity.me.bluetooth.sendData15('\u001B','\u0005',0,'\u001B','\u0001',0,'\u001B','\u0002',0,'\u001B','\u0003',0,'\u001B','\u0004',0);
                        break;

                        case TASK_ClosePickColor:
                            if (MainActivity.me.color_picker!=null){
                                MainActivity.me.color_picker.dismiss();
                                MainActivity.me.color_picker = null;
                            }
                        break;

                        case TASK_PickColor:
                            Log.i("HandlerTest", "[H_TID:" + Thread.currentThread().getId() + "] Get TASK_1");
                            if (color_picker == null){
                                color_picker = new ColorPickerPopupWindow(MainActivity.this, MainActivity.this, MainActivity.this._color);
                                if (save_color_pick_currentx!=-1 && save_color_pick_currenty!=-1){
                                    color_picker.showAtLocation(gameView, Gravity.CENTER, (int)save_color_pick_currentx, (int)save_color_pick_currenty);
                                    color_picker.main_view.mCurrentX = save_color_pick_currentx;
                                    color_picker.main_view.mCurrentY = save_color_pick_currenty;
                                }else{
                                    color_picker.showAtLocation(gameView, Gravity.CENTER, 0, 0);
                                }
                            }else{
                                if (color_picker.isShowing()){
                                    color_picker.dismiss();
                                }else
                                    color_picker.showAtLocation(gameView, Gravity.CENTER,(int)color_picker.main_view.mCurrentX , (int) color_picker.main_view.mCurrentY);
                            }
                            break;
                        case TASK_BT_DISCONNECT:
                            bt_disconnect();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            Looper.loop();


        }


        public void sendMessageTodoYourWork() {
            Log.i("HandlerTest", "[S_ID:" + Thread.currentThread().getId()  + "]Send TASK_1 to handler.");

            Message msg1 = MainActivity.me.task_handler.obtainMessage(TASK_PickColor);
            msg1.obj = "This is task1";
            MainActivity.me.task_handler.sendMessage(msg1);
        }
    }

    public int _color;
    class colorRgbw
    {
        public int r;
        public int g;
        public int b;
        public int w;
    };
    public int saturation(colorRgbw rgbw)
    {
        float min = Math.min(rgbw.r, Math.min(rgbw.g, rgbw.b));
        float max = Math.max(rgbw.r, Math.max(rgbw.g, rgbw.b));
        return Math.round(100.0f * ((max - min) / max));
    }

    public int getWhite(colorRgbw rgbw)
    {
        return (int) ((255 - saturation(rgbw)) / 255f * (rgbw.r + rgbw.g + rgbw.b) / 3);
    }
    public int getWhite(colorRgbw rgbw, int rMax, int gMax, int bMax)
    {
        double rf = rgbw.r / 255.0 * rMax;
        double gf = rgbw.g / 255.0 * gMax;
        double bf = rgbw.b / 255.0 * bMax;
        rgbw.r = (int) rf;
        rgbw.g = (int) gf;
        rgbw.b = (int) bf;
        return (int) ((255 - saturation(rgbw)) / 255f * (rgbw.r + rgbw.g + rgbw.b) / 3);
    }
    colorRgbw rgbToRgbw(int r, int rMax, int g, int gMax,int b, int bMax)
    {
        colorRgbw rgbw = new colorRgbw();
        rgbw.r = r;
        rgbw.g = g;
        rgbw.b = b;
        rgbw.w = getWhite(rgbw,rMax,gMax,bMax);
        return rgbw;
    }
    colorRgbw rgbToRgbw(int r, int g,int b)
    {
        colorRgbw rgbw = new colorRgbw();
        rgbw.r = r;
        rgbw.g = g;
        rgbw.b = b;
        rgbw.w = getWhite(rgbw);
        return rgbw;
    }
    public void BTSendColor(int c){
        Color.rgb888ToColor(MainActivity.me.rgb_color,c);
        colorRgbw rgbw = rgbToRgbw((int)(rgb_color.r*255f),255,(int)(rgb_color.g*255f),255,(int)(rgb_color.b*255f),255);
        MainActivity.me.bluetooth.sendData12('\u001B','\u0001',rgbw.r,'\u001B','\u0002',rgbw.g,'\u001B','\u0003',rgbw.b,'\u001B','\u0004',rgbw.w);
        Log.i("HandlerTest","RGBW:("+rgbw.r+","+rgbw.g+","+rgbw.b+","+rgbw.w+")");
    }
    public BluetoothLedDriver bluetooth;
    @Override
    public void colorChanged(int color) {
        _color = color;
        BTSendColor(color);
        Log.i("HandlerTest","colorChanged");
        MainActivity.me.bluetooth.sendData2('\u001B','\u00AE');
    }

    @Override
    public void colorTouched(int color) {
        BTSendColor(color);
        Log.i("HandlerTest","colorTouched");
    }
    public void SendMessage(int msg_id,Object val) {
        Log.i("HandlerTest", "[S_ID:" + Thread.currentThread().getId() + "]Send (" + msg_id + ") to handler.");
        Message msg1 = MainActivity.me.task_handler.obtainMessage(msg_id);
        msg1.obj = val;
        MainActivity.me.task_handler.sendMessage(msg1);
    }
    public void SaveGame() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.commit();
    }
    public void LoadGame() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
    }
    BluetoothAdapter mmBluetoothAdapter=null;
    BluetoothDevice mmDevice = null;
    BluetoothSocket mmSocket = null;
    OutputStream mmOutputStream = null;
    InputStream mmInputStream = null;
    Thread arduino_read_thread = null;
    boolean bt_is_ready = false;
    public void bt_init(String dev_name){

        if (getLocationPermission()){
            if (!me.bluetooth.isReady())
                me.bluetooth.open();
        }
    }
    void bt_init_done(){
        Toast.makeText(this, "Bluetooth connected", Toast.LENGTH_SHORT).show();
        bt_is_ready = true;
        readBufferPosition=0;
        readBuffer = new byte[1024];
    }
    int readBufferPosition=0;
    byte[] readBuffer;
    void GetBTData(String s){
        byte[] sbyte = s.getBytes();
        for (int i=0;i<sbyte.length;i++){
            byte b = sbyte[i];
            if (b == '\n') {
                byte[] encodedBytes = new byte[readBufferPosition];
                System.arraycopy(readBuffer, 0, encodedBytes, 0,
                        encodedBytes.length);
                final String data;
                try {
                    data = new String(encodedBytes, "US-ASCII");
                    readBufferPosition = 0;
                    Log.d(TAG, "read:" + data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (readBufferPosition < readBuffer.length) {
                readBuffer[readBufferPosition++] = b;
            }
        }
    }
    void bt_disconnect() {
        bt_is_ready = false;
        Log.d(TAG, "closeBT");
        Toast.makeText(this, "Bluetooth closed", Toast.LENGTH_SHORT).show();
    }
    void bt_close() {

        MainActivity.me.bluetooth.close();
        if (bt_is_ready){
            bt_is_ready = false;
            Toast.makeText(this, "Bluetooth closed", Toast.LENGTH_SHORT).show();
        }
        Log.d(TAG, "closeBT");
    }
}
