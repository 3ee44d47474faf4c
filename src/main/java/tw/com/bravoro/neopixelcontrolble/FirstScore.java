/*
 * Shows a short text label that glides vertically and then removes itself from the stage. The
 * constructor measures the text with the shared game font, centres it on the given point, and
 * queues a move followed by a removal action. draw reuses that font each frame, and hit never
 * claims a touch, so taps pass through the label.
 */
package tw.com.bravoro.neopixelcontrolble;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class FirstScore extends Actor {
    Color col;
    int size;
    String text;
    /**
     * Last step of the sequence: it detaches the label from the stage root once the move has
     * finished, and returning true marks the action as complete.
     */
    private class CompleteAction extends  Action{
        FirstScore _act;
        CompleteAction(FirstScore act){
            _act = act;
        }
        @Override
        public boolean act(float delta) {
            FirstGame.me.stage.getRoot().removeActor(_act);
            return true;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The font is shared with other drawing, so its scale and colour are set again before
        // every draw.
        FirstGame.me.font.setScale(size);
        FirstGame.me.font.setColor(col);
        FirstGame.me.font.draw(batch,text,this.getX(),this.getY());
    }

    public FirstScore(float PosX,float PosY,float change_pos_y,float delay,String _val,int _size,Color _col){
        col = _col;
        size = _size;
        text = _val;
        FirstGame.me.font.setScale(size);
        BitmapFont.TextBounds retbb = FirstGame.me.font.getBounds(text);
        // Shifts left by half the text width to centre it; for example, a width of 40 at PosX 100
        // starts the text at 80.
        PosX = PosX-retbb.width/2;
        PosY = PosY+retbb.height/2;
        this.setX(PosX);
        this.setY(PosY);

        MoveToAction   moveto_act= new MoveToAction();
        // The target lies change_pos_y plus another half text height above the start and is
        // reached over delay seconds.
        moveto_act.setPosition(PosX,PosY+change_pos_y+retbb.height/2);
        moveto_act.setDuration(delay);

        CompleteAction complete_act = new CompleteAction(this);

        SequenceAction seq_act = new SequenceAction();
        seq_act.addAction(moveto_act);
        seq_act.addAction(complete_act);

        this.addAction(seq_act);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return null;
    }
}
