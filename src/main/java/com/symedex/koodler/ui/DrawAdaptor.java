/*
 * Floating manipulator buttons (delete, move, rotate) that act on an image whose bounds are held
 * by a Positioner, stacked in a Table and pinned to the positioner's stage origin by predraw. A
 * move drag shifts this table in stage space, converts that point into the positioner's parent
 * space, moves the positioner and reports through update. A rotate drag or double tap changes
 * mTheta and reports the same way. Touch-down brightens the buttons and touch-up dims them after a
 * 1.2 second delay.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;

public class DrawAdaptor extends Table {

	final float ONE_INCH = Koodler.platform().getPixelsPerInch();
	/**
	 * Equals (45/ONE_INCH) squared, so a rotate step is the square of the drag length scaled to 45
	 * per inch.
	 */
	final float ANGLE_UNIT = 45/ONE_INCH * (45f/ONE_INCH);

    /**
     * Stage point of the move touch-down; position is scratch space shared by move drags and
     * predraw.
     */
    Vector2 start = new Vector2();
    Vector2 position = new Vector2();

    
    protected final ShapeRenderer mRenderer = new ShapeRenderer(256);
    
    // Position & transform of the mimicked image.
    float mInitialX;
    float mInitialY;
    protected float mTheta;
    
    // Bounding box for the mimicked image.
    final Positioner mPositioner;
    
    final protected Button mDelete;
    final protected Button mMove;
    final protected Button mRotate;
    
    
    public DrawAdaptor(float x, float y, float theta, final CommandHandler handler) {
    	this(x, y, theta, handler, true, true);
    }

    protected DrawAdaptor(float x, float y, float theta, final CommandHandler handler, boolean delete, boolean rotate) {
        mInitialX = x;
        mInitialY = y;
        mTheta = theta;
        
        // Starts as a 1 by 1 box at the initial point.
        mPositioner = new Positioner(mInitialX, mInitialY, 1, 1);;
        
        if (delete) {
        	mDelete = new Button(Resource.instance().getDrawable("manipulator-delete"));
        	mDelete.addListener(new SingleClickListener() {
				@Override public void onClicked(InputEvent event, float x, float y) {
					// The delete runs only when the handler reports that nothing was active to
					// deactivate.
					if(!handler.uieventDeactivateAll() ) {
						SoundManager.instance().click();
						delete();
					}
				};
			});
        } else {
        	mDelete = null;
        }
        
        mMove = new ManipButton("manipulator-move", "manipulator-move-down") {
			float rx, ry;
			@Override public void handleDoubleTaps(InputEvent event, float x, float y) {
				// Only the positioner is reset, with the angle kept; predraw later brings this
				// table back over it.
				mPositioner.setPosition(mInitialX, mInitialY);
				update(mInitialX, mInitialY, mTheta);
			}
			@Override public void	handleDragging (InputEvent event, float x, float y, float dX, float dY) {
			    // Offset from the stored touch-down point: a drag 10 right and 5 up gives rx+10,
			    // ry+5.
			    float rxx = rx + (event.getStageX() - start.x);
			    float ryy = ry + (event.getStageY() - start.y);
			    DrawAdaptor.this.setPosition(rxx, ryy);
			    mPositioner.getParent().stageToLocalCoordinates(position .set(rxx, ryy));
			    mPositioner.setPosition(position.x, position .y);
			    update(position.x, position.y, mTheta);
			}
			@Override public boolean handleTouchDown (InputEvent event, float x, float y) {
				SoundManager.instance().click();
				handler.uieventDeactivateAll();
				fadeIn();
			    start.set(event.getStageX(), event.getStageY());
			    // Records this table's own position so the drag is relative to where it started,
			    // not to the finger's spot on the button.
			    rx = DrawAdaptor.this.getX();
			    ry = DrawAdaptor.this.getY();
			    return true;
			}
			@Override public void handleTouchUp (InputEvent event, float x, float y) {
				fadeOut(1.2f);
			}
        } ;
        
        if(rotate) {
        	mRotate = new ManipButton("manipulator-rotate", "manipulator-rotate-down") {
        		@Override public void handleDoubleTaps(InputEvent event, float x, float y) {
        			// Steps by 45 from any multiple of 45, e.g. 45 becomes 90; an angle off that
        			// grid, such as 30, snaps to 90.
        			if( mTheta % 45 == 0 ) {
        				mTheta += 45;
        			} else {
        				mTheta = 45*2;
        			}
        			update(mPositioner.getX(), mPositioner.getY(), mTheta);
        		}
				@Override public void	handleDragging (InputEvent event, float x, float y, float dX, float dY) {
				    // With dX=3, dY=4 the length squared is 25, and since 3+4 is positive the
				    // angle grows; a drag with dX+dY of zero, such as 3 and -3, changes nothing.
				    float s = (dX*dX + dY*dY)*ANGLE_UNIT;
				    if( dX + dY > 0 ) {
				    	mTheta += s;
				    } else if( dX + dY < 0 ) {
				    	mTheta -= s;
				    }
				    update(mPositioner.getX(), mPositioner.getY(), mTheta);
				}
				@Override public boolean handleTouchDown (InputEvent event, float x, float y) {
					SoundManager.instance().click();
					handler.uieventDeactivateAll();
				    fadeIn();
				    return true;
				}
				@Override public void handleTouchUp (InputEvent event, float x, float y) {
					fadeOut(1.2f);
				}
        	};
        } else {
        	mRotate = null;
        }
        
        if(mDelete != null) {
        	add(mDelete);
        	row();
        }
        
        // Delete sits above move and rotate below, with a quarter of move's height as padding on
        // each side.
        add(mMove).padTop(mMove.getPrefHeight()/4).padBottom(mMove.getPrefHeight()/4);

        if(mRotate != null) {
        	row();
        	add(mRotate);
        }
        
        // The buttons start fully shown and dim after the delay.
        fadeOut(1.2f);
    }



	
	public DrawAdaptor(float x, float y, final CommandHandler handler) {
		this(x, y, 0, handler, false, false);
	}
	
	/**
	 * Drops both this table and the positioner from their groups.
	 */
	protected void delete() {
		remove();
		mPositioner.remove();
	}
	
	/**
	 * Receives the positioner-local position and the angle after each move, rotate or reset; the
	 * body here does nothing.
	 */
	protected void update( float x, float y, float theta ) {
	}	
	
	protected void fadeIn() {
		if( mDelete != null ) {
			// Clearing pending actions stops a queued fade-out from an earlier release from
			// dimming or disabling a button in use.
			mDelete.clearActions();
        	mDelete.addAction(Actions.sequence(
    			Actions.alpha(1f, 0.1F),
    			Actions.touchable(Touchable.enabled)
        			));
		}
    	mMove.clearActions();
    	mMove.addAction(Actions.alpha(1f, 0.1F));
    	
    	if( mRotate != null ) {
    		mRotate.clearActions();
    		mRotate.addAction(Actions.sequence(
    			Actions.alpha(1f, 0.1F),
    			Actions.touchable(Touchable.enabled)
        			));
    	}    	
	}

	protected void fadeOut(float delay) {
		if( mDelete != null ) {
	    	mDelete.addAction(Actions.sequence(
	    		Actions.delay(delay),
	    		Actions.touchable(Touchable.disabled),
	    		Actions.alpha(0, 0.25F)
	    		));
		}
    	// Move dims to 0.4 and never becomes untouchable, so it can always be grabbed, while
    	// delete and rotate go fully clear and stop taking touches.
    	mMove.addAction(Actions.sequence(
    		Actions.delay(delay),
    		Actions.alpha(0.4f, 0.2F)
    		));
    	if( mRotate != null ) {
    		mRotate.addAction(Actions.sequence(
    		Actions.delay(delay),
    		Actions.touchable(Touchable.disabled),
    		Actions.alpha(0, 0.25F)
    		));
    	}
    }

	public Actor getPositioner() { return mPositioner; }

	/**
	 * An adaptor leaves its group only when it is deleted or cleared away, and is never added
	 * again, so its renderer is released then.
	 */
	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);
		if (parent == null) mRenderer.dispose();
	}
    
	public void predraw() {
        // Converts the positioner's origin (0,0) into stage coordinates, the same space move drags
        // use for setPosition.
        position = mPositioner.localToStageCoordinates(position.set(0, 0));
        setPosition(position.x, position.y);	
	}
}
