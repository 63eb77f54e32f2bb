/*
 * On-screen virtual stylus: a 4x4 table holding a pen indicator, a finger button, a move handle
 * and rotate and delete buttons. An invisible Positioner actor holds the position. Every draw
 * moves the table so the finger's center sits on the Positioner, and dragging the finger or the
 * handle moves the Positioner. Finger presses, drags and releases become brush down, move and up
 * calls at the pen's center in canvas coordinates. make, instance and delete keep at most one
 * stylus, and the Positioner needs a parent before moveTo, dragging or rememberMoveBackPosition,
 * which all read it.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.CanvasImage;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.painter.PainterManager;

public class VirtualStylus extends Table {

	// accessors ----------------------------------------------
	private static VirtualStylus mInstance = null;
	public static VirtualStylus instance() { return mInstance; }
	public static boolean isOn() { return (mInstance != null); }
	/**
	 * Any previous stylus is removed, together with its Positioner, before the new one becomes the
	 * instance.
	 */
	public static VirtualStylus make(CanvasImage canvas) {
		if (mInstance != null) {
			mInstance.delete();
		}
		return mInstance = new VirtualStylus(canvas);		
	}

	// methods ------------------------------------------------
	protected VirtualStylus(CanvasImage canvas) {
		// mPen's field initializer has already run here; the pen only shows whether the brush is
		// down, so it takes no touches.
		mPen.setTouchable(Touchable.disabled);

		mFinger = new FingerButton(this);

		mHandle = new MoveButton(this, "manipulator-move", "manipulator-move-down") {
			@Override
			public boolean handleTouchDown(InputEvent event, float x, float y) {
				if (super.handleTouchDown(event, x, y)) {
					SoundManager.instance().click();
					return true;
				}
				return false;
			}
		};

		mDelete = new Button(Resource.instance().getDrawable("manipulator-delete"));
		mDelete.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.instance().click();
				Koodler.instance().getUIStage().uieventDeactivateAll();
				VirtualStylus.this.delete();
			}
		});


		mRotate = new Button(Resource.instance().getDrawable("manipulator-rotate"));
		mRotate.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.instance().click();
				Koodler.instance().getUIStage().uieventDeactivateAll();
				// Cycles through layouts 0, 1, 2, 3 and back to 0.
				mLayout = (mLayout + 1) % 4;
				setLayout(mLayout);
			}
		});

		mCanvasImage = canvas;

		mPositioner = new Positioner(this, 0, 0);

		mLayout = 0;
		setLayout(mLayout);
	}

	/**
	 * Scratch vectors shared with the inner button classes; position is overwritten by each
	 * coordinate conversion, so its value never outlives a call. start holds the drag start in the
	 * Positioner parent's coordinates.
	 */
	Vector2 start = new Vector2();
	Vector2 position = new Vector2();
	/**
	 * Kept in canvas-local coordinates, the same space moveTo takes.
	 */
	Vector2 mMoveBackPosition = new Vector2();

	final void moveToPositioner() {
		mPositioner.localToStageCoordinates(position.set(0, 0));
		// Subtracting the finger's offset puts the finger's center, not the table's corner, on the
		// Positioner: Positioner at (300, 200) with offset (90, 60) places the table at (210,
		// 140).
		setPosition(position.x-mCenterToFinger_dx, position.y-mCenterToFinger_dy);
	}


	/**
	 * The third drawable is the checked image, shown while onFingerDown keeps the pen checked.
	 */
	private final Button mPen = new Button(Resource.instance().getDrawable("indicator-pen"), null,
			Resource.instance().getDrawable("indicator-pen-down"));
	private final FingerButton mFinger;
	private final MoveButton mHandle;
	private final Button mDelete;
	private final Button mRotate;

	private float mCenterToFinger_dx;
	private float mCenterToFinger_dy;


	/**
	 * In every layout the pen sits in a corner, the finger is diagonally next to it and the handle
	 * is one more step along that diagonal; values other than 1 to 3 give layout 0.
	 */
	final void setLayout(int layout) {

		clearChildren();

		// A quarter of the pen width pads the pen on the two sides that face the finger.
		final float rightSpace = mPen.getWidth()/4f;

		switch (layout) {
		case 1:
			add();
			add();
			add(mRotate);
			add(mDelete);
			row();
			add();
			add();
			add(mHandle);
			add();
			row();
			add();
			add(mFinger);
			add();
			add();
			row();
			add(mPen).padRight(rightSpace).padTop(rightSpace);
			add();
			add();
			add();
			break;

		case 2:
			add(mDelete);
			add();
			add();
			add();
			row();
			add(mRotate);
			add(mHandle);
			add();
			add();
			row();
			add();
			add();
			add(mFinger);
			add();
			row();
			add();
			add();
			add();
			add(mPen).padLeft(rightSpace).padTop(rightSpace);
			break;

		case 3:
			add();
			add();
			add();
			add(mPen).padLeft(rightSpace).padBottom(rightSpace);
			row();
			add();
			add();
			add(mFinger);
			add();
			row();
			add();
			add(mHandle);
			add();
			add();
			row();
			add(mDelete);
			add(mRotate);
			add();
			add();
			break;

		case 0:
		default:
			add(mPen).padRight(rightSpace).padBottom(rightSpace);
			add();
			add();
			add();
			row();
			add();
			add(mFinger);
			add();
			add();
			row();
			add();
			add();
			add(mHandle);
			add(mRotate);
			row();
			add();
			add();
			add();
			add(mDelete);
			break;
		}

		// The layout must run now, so the finger's place in the table is known for the conversions
		// below.
		layout();

		// rotate with respect to the finger
		mFinger.localToParentCoordinates(position.set(mFinger.getWidth()/2.f, mFinger.getHeight()/2.f));
		setOrigin(position.x, position.y);

		// memorize distance between the stylus center and the virtual finger, this is later used to offset the stylus
		// when it is repositioned
		mFinger.localToParentCoordinates(position.set(mFinger.getWidth()/2.f, mFinger.getHeight()/2.f));
		mCenterToFinger_dx = position.x;
		mCenterToFinger_dy = position.y;		
	}

	public void delete() {
		// Removes both the table and the Positioner and clears the singleton, so isOn then returns
		// false.
		remove();
		mPositioner.remove();
		mInstance = null;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Re-syncing on each frame keeps the table on the Positioner even when other code moves
		// it.
		moveToPositioner();
		super.draw(batch, parentAlpha);
	}

	public Actor getPositioner() { return mPositioner; }

	public void moveBack() {
		moveTo(mMoveBackPosition.x, mMoveBackPosition.y); 
	}

	public void moveTo(float x, float y) {

		// x and y are canvas-local; they pass through stage coordinates into the Positioner
		// parent's space.
		mCanvasImage.localToStageCoordinates(position.set(x, y));
		mPositioner.getParent().stageToLocalCoordinates(position);
		mPositioner.setPosition(position.x, position.y);
		moveToPositioner();
	}

	protected void onFingerDown() { onFingerDown(false); }
	public void onFingerDown(boolean queued) {

		// The other controls stay hidden while the brush is down, and onFingerUp shows them again.
		mPen.setChecked(true);

		mFinger.setVisible(false);
		mHandle.setVisible(false);
		mRotate.setVisible(false);
		mDelete.setVisible(false);

		// The brush point is the pen's center in canvas-local coordinates; queued selects the
		// painter's queue calls instead of the immediate ones.
		mPen.localToStageCoordinates(position.set(mPen.getWidth()/2.f, mPen.getHeight()/2.f));
		mCanvasImage.stageToLocalCoordinates(position);

		if (queued) {
			PainterManager.current().queueBrushDown(position.x, position.y);
		} else {
			PainterManager.current().brushDown(position.x, position.y);
		}

		Koodler.instance().getCanvasStage().updateCanvas();
	}

	protected void onFingerDragging() { onFingerDragging(false); }
	public void onFingerDragging(boolean queued) {
		mPen.localToStageCoordinates(position.set(mPen.getWidth()/2.f, mPen.getHeight()/2.f));
		mCanvasImage.stageToLocalCoordinates(position);

		if (queued) {
			PainterManager.current().queueBrushMove(position.x, position.y);
		} else {
			PainterManager.current().brushMove(position.x, position.y);
		}

		Koodler.instance().getCanvasStage().updateCanvas();
	}

	protected void onFingerUp() { onFingerUp(false); }
	public void onFingerUp(boolean queued) {
		mPen.setChecked(false);

		mFinger.setVisible(true);
		mHandle.setVisible(true);
		mRotate.setVisible(true);
		mDelete.setVisible(true);

		mPen.localToStageCoordinates(position.set(mPen.getWidth()/2.f, mPen.getHeight()/2.f));
		mCanvasImage.stageToLocalCoordinates(position);

		if (queued) {
			PainterManager.current().queueBrushUp(position.x, position.y);
		} else {
			PainterManager.current().brushUp(position.x, position.y);
		}

		Koodler.instance().getCanvasStage().updateCanvas();
	}

	public void rememberMoveBackPosition() {
		// The Positioner's x and y are in its parent's space; converting through stage into canvas
		// space lets moveBack pass them straight to moveTo.
		mMoveBackPosition.set(mPositioner.getX(), mPositioner.getY());
		mPositioner.getParent().localToStageCoordinates(mMoveBackPosition);
		mCanvasImage.stageToLocalCoordinates(mMoveBackPosition);
	}

	// classes ------------------------------------------------

	class Positioner extends Actor {

		final VirtualStylus stylus;

		public Positioner(VirtualStylus stylus, float x, float y) {
			super();
			this.stylus = stylus;
			this.setPosition(x, y);
		}
	}

	class FingerButton extends MoveButton {

		final VirtualStylus stylus;

		public FingerButton(VirtualStylus stylus) {
			super(stylus, "indicator-finger", "indicator-finger");  // There is no down image for the finger
			this.stylus = stylus;
		}

		@Override
		public void handleDragging(InputEvent event, float x, float y, float deltaX, float deltaY) {
			// super moves the Positioner and the table first, so the pen center sampled next is
			// the new location.
			super.handleDragging(event, x, y, deltaX, deltaY);
			stylus.onFingerDragging();
		}

		@Override
		public boolean handleTouchDown(InputEvent event, float x, float y) {
			// The move logic records the drag start; returning true keeps drag and up events
			// coming to this button.
			super.handleTouchDown(event, x, y);
			stylus.onFingerDown();
			return true;
		}

		@Override
		public void handleTouchUp(InputEvent event, float x, float y) {
			super.handleTouchUp(event, x, y);
			stylus.onFingerUp();
		}
	}

	class MoveButton extends ManipButton {

		final VirtualStylus stylus;
		float mPositionerX;
		float mPositionerY;

		public MoveButton(VirtualStylus stylus, String upStyle, String downStyle) {
			super(upStyle, downStyle);
			this.stylus = stylus;
		}

		@Override
		public void handleDragging(InputEvent event, float x, float y, float deltaX, float deltaY) {
			stylus.mPositioner.getParent().stageToLocalCoordinates(stylus.position.set(event.getStageX(), event.getStageY()));
			// The offset is taken from the touch-down point rather than summed deltas: start (100,
			// 100) with the Positioner at (50, 60) and the pointer now at (130, 90) gives (80,
			// 50).
			stylus.mPositioner.setPosition( mPositionerX + (stylus.position.x - stylus.start.x), mPositionerY + (stylus.position.y - stylus.start.y) );

			stylus.moveToPositioner();

		}

		@Override
		public boolean handleTouchDown(InputEvent event, float x, float y) {
			Koodler.instance().getUIStage().uieventDeactivateAll();
			stylus.mPositioner.getParent().stageToLocalCoordinates(stylus.start.set(event.getStageX(), event.getStageY()));
			mPositionerX = stylus.mPositioner.getX();
			mPositionerY = stylus.mPositioner.getY();
			return true;
		}
	}

	int mLayout;

	private final CanvasImage mCanvasImage;
	/**
	 * Package-private so that MoveButton can reach and move it.
	 */
	final Positioner mPositioner;
}
