/*
 * Routes touches on the scene to menu actions. touchDown clears the slot for the touching pointer
 * in the static _currentBody table and lets the base Stage hit-test actors, and a hit
 * FirstMenuButton writes itself into that slot. It then dispatches on the exact class found there,
 * and touchUp clears the slot again. CloseOtherWindow keeps the colour picker, mode window and
 * device window from being open together, and several actions are queued to MainActivity's handler
 * thread rather than run here.
 */
package tw.com.bravoro.neopixelcontrolble;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class FirstStage extends Stage {
 /**
  * Holds the pointer of the touch being processed; hit() uses it to choose which slot to fill.
  */
 public static  int _pointer = 0;
 public static Actor[] _currentBody;

    FirstStage(int width, int height, boolean keepAspectRatio) {
        super(width, height, keepAspectRatio);
        // Holds one slot per touch pointer, indices 0 to 29. The array is static, so each new
        // stage replaces it.
        _currentBody = new Actor[30];
    }

    @Override
    public boolean keyDown(int keycode) {
        return super.keyDown(keycode);
    }

    @Override
    public boolean keyTyped(char character) {
        return super.keyTyped(character);
    }

    @Override
    public boolean keyUp(int keycode) {
        return super.keyUp(keycode);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return super.mouseMoved(screenX, screenY);
    }

    @Override
    public boolean scrolled(int amount) {
        return super.scrolled(amount);
    }

    /**
     * Hides the two panels other than curobj. The colour picker is closed through a handler
     * message, so it closes on the looper thread after this method returns.
     */
    void CloseOtherWindow(Object curobj){
        if(curobj==MainActivity.me.color_picker){
            if (FirstGame.me.change_mode_window!=null)
                FirstGame.me.change_mode_window.setVisible(false);
            if (FirstGame.me.select_device_window!=null)
                FirstGame.me.select_device_window.setVisible(false);
        }
        if(curobj==FirstGame.me.change_mode_window){
            MainActivity.me.ClosePickColor();
            if (FirstGame.me.select_device_window!=null)
                FirstGame.me.select_device_window.setVisible(false);
        }
        if(curobj==FirstGame.me.select_device_window){
            if (FirstGame.me.change_mode_window!=null)
                FirstGame.me.change_mode_window.setVisible(false);
            MainActivity.me.ClosePickColor();
        }
    }
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        _pointer = pointer;
        // Cleared first so that an actor left from an earlier touch is not acted on when nothing
        // is hit this time.
        _currentBody[pointer] = null;
        boolean ret = super.touchDown(x, y, pointer, button);
        if (_currentBody[pointer]!=null){
            // getClass equality matches only the exact class, never a subclass.
            if (_currentBody[pointer].getClass() == FirstMenu.class) {
                FirstMenu act = (FirstMenu)_currentBody[pointer];
                act.TouchMenu();
            }
            {
                if (_currentBody[pointer].getClass() == FirstMenu.FirstMenuButtonExit.class){
                    MainActivity.me.finish();
                }else
                if (_currentBody[pointer].getClass() == FirstMenu.FirstMenuButtonOFF.class){
                    MainActivity.me.SendMessage(MainActivity.TASK_TURN_OFF,null);
                }else
                if (_currentBody[pointer].getClass() == FirstMenu.FirstMenuButtonSound.class){
                    MainActivity.me.sound_is_on = !MainActivity.me.sound_is_on;
                    if (MainActivity.me.sound_is_on){
                        FirstGame.me.PopMessage("音效打開");
                    }
                    else{
                        FirstGame.me.PopMessage("音效關閉");
                    }
                }else
                    if (_currentBody[pointer].getClass() == FirstMenu.FirstMenuButtonPickColor.class) {
                        // The message text is chosen from the picker's state before PickColor
                        // toggles it, so it names the change about to happen. A null picker means
                        // one will be created and shown.
                        CloseOtherWindow(MainActivity.me.color_picker);
                        if (MainActivity.me.color_picker != null) {
                            if (!MainActivity.me.color_picker.isShowing()) {
                                FirstGame.me.PopMessage("顯示調色盤");
                            } else {
                                FirstGame.me.PopMessage("隱藏調色盤");
                            }
                        } else FirstGame.me.PopMessage("顯示調色盤");
                        MainActivity.me.PickColor();
                    }else
                    if (_currentBody[pointer].getClass() == FirstMenu.FirstMenuButtonChangeMode.class) {
                        CloseOtherWindow(FirstGame.me.change_mode_window);
                        if (FirstGame.me.change_mode_window!=null){
                          if (!FirstGame.me.change_mode_window.isVisible()){
                              FirstGame.me.change_mode_window.setVisible(true);
                          }else{
                              FirstGame.me.change_mode_window.setVisible(false);
                          }
                        }
                    }else
                    if (_currentBody[pointer].getClass() == FirstMenu.FirstMenuButtonBluetooth.class) {
                        CloseOtherWindow(FirstGame.me.select_device_window);
                        if (FirstGame.me.select_device_window!=null){
                            if (!FirstGame.me.select_device_window.isVisible()){
                                FirstGame.me.select_device_window.setVisible(true);
                                // Opening the device list clears it and queues a Bluetooth close
                                // and then an init on the same handler, which handles them in that
                                // order. The numbers travel as message payloads that the handler
                                // does not read.
                                FirstGame.me.select_device_window.clearList();
                                MainActivity.me.SendMessage(MainActivity.TASK_BT_CLOSE,10);
                                MainActivity.me.SendMessage(MainActivity.TASK_BT_INIT,30);
                            }else{
                                FirstGame.me.select_device_window.setVisible(false);
                            }
                        }
                    }
            }
        }
        return ret;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return super.touchDragged(x, y, pointer);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {

        // Releases the slot so the next touch on this pointer starts empty.
        _currentBody[pointer] = null;

        return super.touchUp(x, y, pointer, button);
    }
}
