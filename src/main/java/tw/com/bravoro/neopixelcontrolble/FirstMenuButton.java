/*
 * Draws a menu button image centred on its position, pulsing its scale with a shared animation
 * tick. It accepts touches only while the game menu is shown, and on a hit it records itself in
 * FirstStage's per-pointer slot so that touchDown can act on it.
 */
package tw.com.bravoro.neopixelcontrolble;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class FirstMenuButton extends Actor {
    public TextureRegion img ;

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Scale grows from 0.8 with the tick; for example, a tick of 0.5 gives 0.9.
        this.setScale(0.8f+FirstGame.me.ami_time_tick*0.2f);
        Color color = this.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(img, getX()-getWidth()/2, getY()-getHeight()/2, getWidth()/2, getHeight()/2, getWidth(),
                getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    public FirstMenuButton(TextureRegion _img,float _x, float _y,float _w,float _h){
        this.setHeight(_h);
        this.setWidth(_w);
        this.setX(_x);
        this.setY(_y);
        img = _img;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (!FirstGame.me.game_menu.show_menu)return  null;
        // The hit box is symmetric about the actor's origin, matching the centred drawing in draw.
        if (x>-getWidth()/2 && y>-getHeight()/2 && getWidth()/2>x && getHeight()/2>y){
            FirstStage._currentBody[FirstStage._pointer]= this;
            return this;
        }else
            return null;
    }
}
