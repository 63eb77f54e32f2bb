package com.symedex.koodler.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Panel with all drawings that are saved in the app.
 * It sets its size to the stage size every time it is shown.
 */
public class FileLoadDialog extends OptionPanel
{
	/**
	* Build the panel with a back button and an empty gallery.
	*/
	public FileLoadDialog(CommandHandler handler)
	{
		super(Resource.instance());
		mCommandHandler = handler;
		// The panel is touchable so touches on its empty areas stop here instead of reaching
		// actors behind it.
		setTouchable(Touchable.enabled);
		addListener(new ClickListener());
		setBackground(Resource.instance().getTiledDrawable("bg-tile-light"));

		ImageButton button = new ImageButton(Resource.instance().getDrawable("go-back"));
		// Transform is on and the origin is centered so animated actions on the button pivot on
		// its middle.
		button.setTransform(true);
		button.getImage().setColor(0.8f, 0.7f, 0.3f, 1f);
		button.setOrigin(button.getPrefWidth() / 2f, button.getPrefHeight() / 2f);
		button.addListener(new SingleClickListener()
		{
			@Override public void onClicked(InputEvent event, float x, float y)
			{
				SoundManager.instance().click();
				event.getListenerActor().addAction(ClickAnimation.lightPulse(new Runnable()
					{
						@Override public void run()
						{
							deactivate();
						}
					}));
			}
		});
		Table topBar = new Table()
		{
			@Override protected void drawBackground(Batch batch, float parentAlpha, float x, float y)
			{
				// Draw the bar background slightly translucent
				super.drawBackground(batch, parentAlpha * 0.8f, x, y);
			}
		};
		topBar.setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
		topBar.setColor(Color.BLACK);
		topBar.add(button).right().expandX();

		align(Align.top);
		add(topBar).fillX().expandX();
		row();
		mGalleryPanel = new GalleryPanel(this);
		add(mGalleryPanel).center();
		setFillParent(true);

		// Back button closes this window
		Koodler.BackPressedListener backlistener = new Koodler.BackPressedListener()
			{
				@Override public boolean onBackPressed()
				{
					boolean handled = false;
					// The back key is consumed only while the panel is visible.
					if (FileLoadDialog.this.isVisible())
					{
						FileLoadDialog.this.hide();
						handled = true;
					}
					return handled;
				}
			};
		Koodler.addListener(backlistener);
		// Starts hidden; the hide sequence runs on the first act.
		hide();
	}

	/**
	* Starts a progress indefinite dialog as first step of showing this panel
	*/
	private void beginShowPanel()
	{
		Koodler.platform().startProgressDialog(new Runnable()
		{
			@Override public void run()
			{
				// Repopulate the table with a image for every drawing available
				float stageWidth = getStage().getWidth();
				float stageHeight = getStage().getHeight();
				// Needs the panel to be on a stage; it is resized to the stage every time it is
				// shown.
				FileLoadDialog.this.setSize(stageWidth, stageHeight);

				// List the drawings by their preview images
				FileHandle[] drawingFiles    = Resource.localFile(CommandHandler.LOCAL_SAVE_PREVIEW_DIR).list(".png");
				FileLoadDialog.this.mGalleryPanel.init(drawingFiles);

				// Remove json files with no preview associated
				if (Settings.getInitialInstallVersion() < 400)
				{
					FileHandle[] saveFiles    = Resource.localFile(CommandHandler.LOCAL_SAVE_DIR).list(".json");
					if (saveFiles.length > drawingFiles.length)
					{
						HashSet<String> previewNames = new HashSet<String>();
						for (FileHandle prevImg : drawingFiles)
						{
							previewNames.add(prevImg.nameWithoutExtension());
						}
						for (FileHandle save : saveFiles)
						{
							String filenameWithoutExt = save.nameWithoutExtension();
							if (!previewNames.contains(filenameWithoutExt))
							{
								save.delete();
								Resource.localFile(CommandHandler.LOCAL_SAVE_DIR + filenameWithoutExt).deleteDirectory();
							}
						}
					}
				}
			}
		});
	}

	/**
	* Second and last step showing this panel
	*/
	final void finishShowPanel()
	{
		mCommandHandler.uieventHideAll(true, new Runnable()
			{
				@Override public void run()
				{
					Koodler.platform().dismissProgressDialog();
					// Alpha goes to 0 before becoming visible so the panel never shows at full
					// opacity before fading in.
					addAction(Actions.sequence(Actions.alpha(0f),Actions.visible(true), Actions.fadeIn(0.4f)));
				}
			});
	}

	/**
	 * Hide the dialog with an animation, dispose the unused resources and
	 * then run specific action
	 * @param afterHide Run this action after all has been hidden
	 */
	private void hide(Runnable afterHide)
	{
		// Alpha is reset to 1 after hiding so the next show starts from a known state. Textures
		// are disposed only after the panel is invisible, so nothing draws them afterwards.
		// afterHide may be null.
		SequenceAction disableAndHide = Actions.sequence(Actions.fadeOut(0.1f),
			Actions.visible(false), Actions.alpha(1f), new Action()
			{
				@Override public boolean act(float delta)
				{
					FileLoadDialog.this.mGalleryPanel.dispose();
					FileLoadDialog.this.mCommandHandler.uieventHideAll(false, afterHide);
					return true;
				}
			});
		addAction(disableAndHide);
	}

	/**
	* Closes panel if it is already shown.
	* @return true if the panel was shown and then closed (consumes the action that opened it)
	*/
	@Override public boolean deactivate()
	{
		// Returns true only when the panel was visible and is now being hidden.
		boolean deactivate = isVisible();
		if (deactivate)
		{
			hide();
		}
		return deactivate;
	}

	/**
	* Process the specific command to delete the picked drawing
	* @param drawingName User picked drawing name to remove
	*/
	public void handleDeleteCmd(String drawingName)
	{
		mCommandHandler.cmdDeleteDrawing(drawingName);
	}

	/**
	* Process the specific command to load the picked drawing
	* @param drawingName User picked drawing name
	*/
	public void handleLoadCmd(String drawingName)
	{
		mCommandHandler.cmdLoadDrawing(drawingName);
	}

	@Override public void hide()
	{
		hide(null);
	}

	/**
	* First step to showing this panel
	*/
	@Override public void show()
	{
		beginShowPanel();
	}

	final CommandHandler mCommandHandler;
	final GalleryPanel mGalleryPanel;

	/**
	 * Scrollable panel with a button for each drawing.
	 * It keeps the Textures created by initGallery()
	 * until dispose() is called.
	 */
	public static class GalleryPanel extends ScrollPane implements Disposable
	{
		final FileLoadDialog dialog;
		/**
		* @param loadDialog Dialog owner of this ScrollPane.
		*/
		public GalleryPanel(FileLoadDialog loadDialog)
		{
			super(new Table());
			dialog = loadDialog;
			// Only vertical scrolling.
			setScrollingDisabled(true, false);
			mButtonGroup = new ButtonGroup<Button>();
			// At most one drawing selected, and the selection may be cleared.
			mButtonGroup.setMinCheckCount(0);
			mButtonGroup.setMaxCheckCount(1);
			mDisposables = new ArrayList<Disposable>();
		}

		/**
		* Add a UI element along with special data
		* @param table Root table
		* @param drawingButton Data
		* @return The cell where drawingButton was added
		*/
		private Cell<DrawingButton> addDrawing(Table table, DrawingButton drawingButton)
		{
			mButtonGroup.add(drawingButton.getButton());
			return table.add(drawingButton);
		}

		/**
		* Clears potential earlier drawing buttons and sets new ones
		* @param buttons All needed drawings; null entries are skipped.
		* @post The widget is replaced by a table with these drawings
		*/
		private void addDrawingButtons(DrawingButton[] buttons)
		{
			mButtonGroup.clear();
			Table table = createRootTable();
			table.defaults().space(mIconGutter);
			table.padTop(mIconGutter * 2f);
			table.padBottom(mIconGutter);
			// Starting at mNumCols makes the first non-null button open a row.
			int indexInRow = mNumCols; // Will make sure to make a row

			for (int i = 0; i < buttons.length; ++i)
			{
				if (buttons[i] == null)
				{
					continue;
				}
				if (indexInRow == mNumCols)
				{
					table.row();
					indexInRow = 0;
				}
				Cell<DrawingButton> cell = addDrawing(table, buttons[i]);
				cell.center();
				indexInRow++;
			}

			// Add empty cells to even the number of buttons
			while(indexInRow < mNumCols)
			{
				// Filler width comes from buttons[0]; callers put non-null entries first. When
				// nothing was added indexInRow is still mNumCols, so this loop does not run.
				table.add().width(buttons[0].getPrefWidth());
				indexInRow++;
			}
			setWidget(table);
		}

		/**
		 * @return A table aligned to the top
		 */
		private Table createRootTable()
		{
			Table root = new Table();
			root.top();
			return root;
		}

		/**
		 * Build a drawing button for every preview image
		 */
		final void initGallery(String[] picPath, Pixmap[] picPixmaps)
		{
			if (picPath.length > 0)
			{
				// define cell row layout parameters
				float availableWidth = dialog.getWidth();
				// Only the first preview's size sets the grid, so all previews are treated as the
				// same size.
				int pixmapWidth = picPixmaps[0].getWidth();
				int pixmapHeight = picPixmaps[0].getHeight();
				int greatestSide = Math.max(pixmapWidth, pixmapHeight);
				// Fractional leftover of a column: a leftover above 0.4 of an icon adds one
				// column. E.g. width 1050, side 300: 150/300 = 0.5 gives 3 + 1 = 4 columns; width
				// 1000 gives 0.33 and 3 columns.
				float modulus = availableWidth % greatestSide / (float)greatestSide;
				int additionalCol = modulus > .4f ? 1 : 0;
				mNumCols = (int)(availableWidth / greatestSide) + additionalCol;
				mIconGutter = .02f * Koodler.platform().getPixelsPerInch();
				// Adding one gutter before dividing offsets the gutter between columns. E.g. 1000
				// wide, gutter 2, 4 columns: (1000 + 2) / 4 = 250.5 per icon.
				float iconSide = (availableWidth + mIconGutter) / (float)mNumCols;

				// create an array of widget buttons for each drawing
				DrawingButton[] drawingButtons = new DrawingButton[picPath.length];
				for (int i = 0; i < picPath.length; ++i)
				{
					drawingButtons[i] = new DrawingButton(this, picPath[i],
						picPixmaps[i], iconSide);
				}

				// use that array to replace old list
				addDrawingButtons(drawingButtons);
			}
		}

		final void registerDisposable(Disposable tocleanup)
		{
			mDisposables.add(tocleanup);
		}

		/**
		 * Removes the cell with name equals to input argument name
		 * @param drawingName Drawing associated to the cell to remove
		 */
		final void removeCell(String drawingName)
		{
			Table table = (Table)getWidget();
			Array<Cell> cells = table.getCells();
			// Kept buttons are packed at the front, filler cells with no actor are dropped, and
			// trailing nulls are skipped by addDrawingButtons.
			DrawingButton[] newArray = new DrawingButton[cells.size];
			int nonEmptyCells = 0;
			for (Cell iterCell : cells)
			{
				DrawingButton drawingButton = (DrawingButton)iterCell.getActor();
				if (drawingButton != null && drawingButton.getName() != drawingName)
				{
					newArray[nonEmptyCells] = drawingButton;
					nonEmptyCells++;
				}
			}
			addDrawingButtons(newArray);
		}

		@Override public void dispose()
		{
			for (Disposable item : mDisposables)
			{
				item.dispose();
			}
			// Clearing makes a repeated dispose a no-op for textures already released.
			mDisposables.clear();
		}

		public void hide()
		{
			if (isVisible())
			{
				SequenceAction disableAndHide = Actions.sequence(Actions.fadeOut(.2f), Actions.visible(false));
				addAction(disableAndHide);
			}
		}

		/**
		 * Fetches asynchronously a buffer of Pixmap corresponding to every drawing available
		 * @param handles Preview image of every drawing
		 */
		public void init(final FileHandle[] handles)
		{
			// With no previews there is nothing to load and no rebuild, so showing finishes at
			// once.
			if (0 == handles.length)
			{
				dialog.finishShowPanel();
				return;
			}
			// Sort by name, descending
			Arrays.sort(handles, new Comparator<FileHandle>()
				{
					@Override public int compare(FileHandle f1, FileHandle f2)
					{
						// The arguments are swapped on purpose so the order is descending by file
						// name.
						String name1 = f2.name();
						String name2 = f1.name();
						return name1.compareTo(name2);
					}
				});

			// Load the pictures on a background thread, then build the
			// gallery on the render thread
			new Thread(new Runnable()
				{
					public void run()
					{
						Pixmap[] decoded = new Pixmap[handles.length];
						String[] decodedNames = new String[handles.length];
						int numDecoded = 0;
						for (int i = 0; i < handles.length; ++i)
						{
							// Decoding runs on this background thread, but Textures need the GL
							// context, so the Pixmaps are handed to the render thread through
							// postRunnable. A preview that can't be read or decoded is left out.
							try
							{
								decoded[numDecoded] = new Pixmap(handles[i]);
							}
							catch (GdxRuntimeException e)
							{
								continue;
							}
							decodedNames[numDecoded++] = handles[i].name();
						}
						final Pixmap[] pixmaps = Arrays.copyOf(decoded, numDecoded);
						final String[] names = Arrays.copyOf(decodedNames, numDecoded);

						Gdx.app.postRunnable(new Runnable()
							{
								@Override public void run()
								{
									// The Pixmaps are no longer needed once the textures exist
									initGallery(names, pixmaps);
									for (Pixmap item : pixmaps)
									{
										item.dispose();
									}

									dialog.finishShowPanel();
								}
							});
					}
				}).start();
		}

		public void show()
		{
			if (!isVisible())
			{
				SequenceAction enableAndShow = Actions.sequence(Actions.visible(true), Actions.fadeIn(.6f));
				addAction(enableAndShow);
			}
		}

		/**
		 * Number of columns, that depends on the available width and
		 * icon size.
		 */
		private int        mNumCols = 0;
		/**
		 * Size in pixels of the slack between drawings
		 */
		private float      mIconGutter = 0;
		/**
		 * Determines which drawing button is pressed.
		 */
		private final ButtonGroup<Button> mButtonGroup;
		private final List<Disposable>    mDisposables;

		static class DrawingButton extends WidgetGroup
		{
			public DrawingButton(GalleryPanel galleryPanel, String drawingName,
				Pixmap drawingImg, float iconSize)
			{
				super();
				panel = galleryPanel;
				setName(drawingName);

				// Add the image fit to an invisible box of side iconSize
				Drawable uiSkin = Resource.instance().getDrawable("skin/rect-white-100");
				mBottomFrame = new Image(uiSkin);
				addActor(mBottomFrame);
				mBottomFrame.setColor(0f, 0f, 0f, 0.4f);
				mBottomFrame.setSize(iconSize, iconSize);
				addActor(mBottomFrame);

				Texture tex = new Texture(drawingImg);
				// The texture stays alive until the panel's dispose(), after the dialog has been
				// hidden.
				galleryPanel.registerDisposable(tex);
				mButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(tex)))
				{
					// Preferred size follows the size set below, not the texture size, so layout()
					// centers the scaled image.
					public float getPrefHeight()
					{
						return getHeight();
					}

					public float getPrefWidth()
					{
						return getWidth();
					}
				};
				addActor(mButton);
				ImageButton.ImageButtonStyle style = mButton.getStyle();
				style.up = Resource.instance().getTiledDrawable("bg-tile-checkerboard");
				mButton.setStyle(style);
				float width = drawingImg.getWidth();
				float height = drawingImg.getHeight();
				// Scales the longer side to 90% of the icon box. E.g. a 400x300 preview in a 200
				// box: factor 0.45 gives 180x135.
				float factor = width > height ? iconSize / width : iconSize / height;
				factor *= .9f;
				mButton.setSize(width * factor, height * factor);
				mButton.addListener(new ChangeListener()
					{
						@Override public void changed (ChangeEvent event, Actor actor)
						{
							boolean pressedDown = ((Button)actor).isChecked();
							if (pressedDown)
							{
								SoundManager.instance().click();
							}
							showCommands(pressedDown);
						}
					});

				mFrame = new Image(Resource.instance().getDrawable("drawing-frame"));
				mFrame.setSize(mButton.getWidth(), mButton.getHeight());
				// The frame lies over the preview; disabling touch lets taps reach the button
				// below.
				mFrame.setTouchable(Touchable.disabled);
				addActor(mFrame);
				mCommands = new Commands(this);
				addActor(mCommands);
				mCommands.setVisible(false);
			}

			final void showCommands(boolean show)
			{
				SequenceAction action = show
					? Actions.sequence(Actions.alpha(0f), Actions.visible(true), Actions.fadeIn(.4f))
					: Actions.sequence(Actions.fadeOut(.1f), Actions.visible(false), Actions.alpha(1f));
				mCommands.addAction(action);
				// Runs right away, not after the fade, so Load is selected again whenever the
				// commands open or close.
				mCommands.restoreInitState();
			}

			public Button getButton()
			{
				return mButton;
			}

			@Override public float getPrefHeight()
			{
				return mBottomFrame.getHeight();
			}

			@Override public float getPrefWidth()
			{
				return mBottomFrame.getWidth();
			}

			@Override public void layout()
			{
				// Centers the preview and its frame inside the square. E.g. 200 box, 180x135
				// image: offsets 10 and 32.5.
				float imageXOffset = 0.5f * (getPrefWidth() - mButton.getPrefWidth());
				float imageYOffset = 0.5f * (getPrefHeight() - mButton.getPrefHeight());
				mButton.setPosition(imageXOffset, imageYOffset);
				mFrame.setPosition(imageXOffset, imageYOffset);
			}

			/**
			 * Owner that ultimately handles the removal of this drawing
			 */
			final GalleryPanel panel;

			/**
			 * Translucent square that lies under each drawing preview
			 */
			private final Image mBottomFrame;
			/**
			 * Button to select the drawing, or shows the preview drawing image.
			 */
			private final ImageButton mButton;
			/**
			 * Frame drawn over the drawing preview
			 */
			private final Image mFrame;
			private final Commands mCommands;

			static class Commands extends Table
			{
				public Commands(DrawingButton parentButton)
				{
					this.button = parentButton;
					mLoad.addListener(new ChangeListener()
						{
							@Override public void changed(ChangeListener.ChangeEvent event, Actor actor)
							{
								// True only when this tap just checked the button. The group keeps
								// at least one checked, so tapping the checked one fires no change
								// and leaves this false.
								mLoadWasOn = mLoad.isChecked();
							}
						});
					mLoad.addListener(new ClickListener()
						{
							@Override public void clicked(InputEvent event, float x, float y)
							{
								SoundManager.instance().click();
								// The first tap on Load only selects it; a tap while it is already
								// selected hides the dialog and loads.
								if (!mLoadWasOn)
								{
									button.panel.dialog.hide();
									button.panel.dialog.handleLoadCmd(button.getName());
								}
								mLoadWasOn = false;
							}
						});

					mDelete = new Button(
						Resource.instance().getDrawable("deletefile-off"),
						null,
						Resource.instance().getDrawable("deletefile")
					);
					mDelete.addListener(new ChangeListener()
						{
							@Override public void changed(ChangeListener.ChangeEvent event, Actor actor)
							{
								mDeleteWasOn = mDelete.isChecked();
							}
						});
					mDelete.addListener(new ClickListener()
						{
							@Override public void clicked(InputEvent event, float x, float y)
							{
								SoundManager.instance().click();
								// Same two-tap rule as Load: the first tap selects Delete, a
								// second tap removes the cell and then issues the delete command.
								if (!mDeleteWasOn)
								{
									button.panel.removeCell(button.getName());
									button.panel.dialog.handleDeleteCmd(button.getName());
								}
								mDeleteWasOn = false;
							}
						});

					Drawable uiSkin = Resource.instance().getDrawable("skin/rect-white-100");
					setBackground(uiSkin);
					setColor(1f, 1f, 0.9f, 1f);
					mButtonGroup = new ButtonGroup<Button>();
					mButtonGroup.setMinCheckCount(1);
					mButtonGroup.setMaxCheckCount(1);
					// Splits the width left over by the two icons into quarters for side padding.
					// E.g. 200 wide, two 50-wide icons: 100 / 4 = 25.
					float iconSideLength = (button.getPrefWidth() - mLoad.getPrefWidth() - mDelete.getPrefWidth()) / 4f;
					add(mLoad).padLeft(iconSideLength).left().expandX();
					add(mDelete).padRight(iconSideLength);
					mButtonGroup.add(mLoad);
					mButtonGroup.add(mDelete);

					// Adding the buttons to the group checks Load and sets its flag; clear both so
					// the first tap on Load runs it.
					mLoadWasOn = false;
					mDeleteWasOn = false;
				}

				@Override public void layout()
				{
					// Width follows the drawing button; the panel sits a sixth of its preferred
					// height above the drawing's bottom, set anew on every layout.
					setSize(button.getPrefWidth(), getPrefHeight());
					super.layout();
					float yOffset = getPrefHeight() / 6f;
					setY(yOffset);
				}

				public void restoreInitState()
				{
					// The group keeps one button checked; default back to load
					if (!mLoad.isChecked())
					{
						// Checking Load fires its change listener, so both flags are reset
						// afterwards to keep the next tap from being swallowed.
						mLoad.setChecked(true);
						mLoadWasOn = false;
						mDeleteWasOn = false;
					}
				}

				final DrawingButton button;
				final Button mLoad = new Button(
					Resource.instance().getDrawable("loadfile-off"),
					null,
					Resource.instance().getDrawable("loadfile")
				);
				final Button mDelete;
				private final ButtonGroup<Button> mButtonGroup;
				boolean mLoadWasOn;
				boolean mDeleteWasOn;
			}
		}
	}
}
