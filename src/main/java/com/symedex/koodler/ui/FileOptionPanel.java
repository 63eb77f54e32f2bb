/*
 * Builds a hidden column of three labelled buttons for file actions. Load deactivates the panel
 * and shows a FileLoadDialog, which is added to the UI stage and bound to the load button. Save
 * and "Put in Gallery" deactivate the panel and pass the button's actor name to handleSaveCmd,
 * which forwards it to the CommandHandler's cmdFile. When external storage is unavailable, export
 * shows an error dialog and reports false instead.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.UIStage;

public class FileOptionPanel extends OptionPanel {

	final CommandHandler mCommandHandler;
	final FileLoadDialog mLoadDialog;
	
	public FileOptionPanel(UIStage cmds) {
		mCommandHandler = cmds;
		mLoadDialog = new FileLoadDialog(mCommandHandler);
		// The dialog lives on the UI stage itself rather than inside this panel, so it can be
		// shown while the panel is hidden.
		cmds.addActor(mLoadDialog);
		// Buttons
		add(new LoadButton(this, "file-load", "Load"));
		row();
		add(new SaveButton(this, "file-save", "Save"));
		row();
		add(new SaveButton(this, "file-export", "Put in Gallery"));
		hide();
	}

	final void handleLoadCmd() {
		mLoadDialog.show();
	}

	public FileLoadDialog getLoadPanel() {
		return mLoadDialog;
	}

	public boolean handleSaveCmd(String name) {
		boolean ok = false;
			// "Put in gallery" require external storage availability
		if (name == "file-export" && !Koodler.platform().isExtStorageAvailable()) {
			Koodler.platform().showExtStorageErrorDialog();
		} else {
			ok = mCommandHandler.cmdFile(name);
		}
		return ok;
	}

	abstract class OptionButton extends ClickButton {

		private Label mLabel;
		
		public OptionButton(FileOptionPanel panel, String image, String text) {
			super(image, panel.mCommandHandler);
			mLabel = new Label(text, Resource.instance(), "default", Settings.getInfoTextColor());
			mLabel.setAlignment(Align.left);
			mLabel.setFontScale(0.8f);
			addActor(mLabel);
		}

		@Override
		public void layout() {
			super.layout();
			// A negative x places the label to the left of the icon, and the y offset puts it a
			// quarter of the way up the leftover height.
			float x = -mLabel.getPrefWidth();
			float y = (getPrefHeight() - mLabel.getPrefHeight()) * 0.25f;
			mLabel.setPosition(x, y);
		}
	}

	class LoadButton extends OptionButton {

		public LoadButton(FileOptionPanel panel, String image, String text) {
			super(panel, image, text);
			panel.mLoadDialog.setBoundButton(this);
		}
		
		@Override
		protected boolean handleClick() {
			// The panel is deactivated before the command runs, so the dialog or save operation
			// starts with the menu closed.
			FileOptionPanel.this.deactivate();
			FileOptionPanel.this.handleLoadCmd();
			return true;
		}
		
	}

	class SaveButton extends OptionButton {

		public SaveButton(FileOptionPanel panel, String image, String text) {
			super(panel, image, text);
		}
		
		@Override
		protected boolean handleClick() {
			FileOptionPanel.this.deactivate();
			FileOptionPanel.this.handleSaveCmd(getName());
			return true;
		}

	}

}
