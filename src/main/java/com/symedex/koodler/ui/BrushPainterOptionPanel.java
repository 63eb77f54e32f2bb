/*
 * Fills a brush picker with four named categories of brushes, sets "kabura" as the starting
 * selection, and runs initUI. Each option is identified by a brush name, and selecting one passes
 * that name to the UI stage as a brush command.
 */
package com.symedex.koodler.ui;

import com.symedex.koodler.Koodler;
import com.symedex.koodler.UIStage;

public class BrushPainterOptionPanel extends PainterBrushOptionPanel {

	public BrushPainterOptionPanel() {
		// Some options use only a name; others pass extra integers straight to makeOption, which
		// decides how they are used.
		addCategory("cat-brush-pencil", makeOption("pencil-B"), makeOption("pencil-B-fat"), makeOption("pencil-4B"),
				makeOption("conte-pencil"), makeOption("pencil-sketch"), makeOption("charcoal"),
				makeOption("pencil-shade", 1, -340, 380), makeOption("splash-light", 1, -340, 380), makeOption(
						"pencil-sketch-fat", 1, -340, 340), makeOption("charcoal-fat", 1, -340, 340), makeOption(
						"pencil-shade-fat", 1, -340, 340), makeOption("blurry-splats", 1, -340, 340));

		addCategory("cat-brush-inkpen", makeOption("kabura"), makeOption("kabura-sharp"), makeOption("kabura-light"),
				makeOption("pen"), makeOption("flat-marker-sharp"), makeOption("flat-marker"), makeOption(
						"flat-marker-2", 2, 100, 380), makeOption("tag-ink", 2, 100, 380), makeOption("whirl-ink", 2,
						100, 380), makeOption("inkpen", 2, 100, 380), makeOption("inkpen-light", 2, 100, 380),
				makeOption("glow", 2, 100, 380), makeOption("glow-inkpen", 2, 340));

		addCategory("cat-brush-paintbrush", makeOption("glazing", 2, 100, 380), makeOption("cloud", 2, 100, 380),
				makeOption("splash", 2, 100, 380), makeOption("pointy-fur", 2, 340), makeOption("ink-bleed", 2, 340),
				makeOption("patching-lines", 2, 340), makeOption("acylic-paint", 2, 100, 380), makeOption(
						"sparkling-pen", 2, 100, 380), makeOption("streak-brush", 2, 340), makeOption("glow-wiggle", 2,
						100, 380), makeOption("wiggle", 2, 340), makeOption("short-thin-hair", 2, 340));

		addCategory("cat-brush-deco", makeOption("thin-fur", 2, 100, 380), makeOption("thin-fur-00", 2, 100, 380),
				makeOption("thin-fur-90", 2, 100, 380), makeOption("thin-hair", 2, 340),
				makeOption("particle-spray", 2, 340), makeOption("glow-dust", 2, 100, 380),
				makeOption("freckles", 2, 340), makeOption("splatter-drops", 2, 340), makeOption("fine-spray", 2, 100,
						380), makeOption("tree", 2, 340), makeOption("bokeh", 2, 100, 380), makeOption("drafting", 2,
						340, 380), makeOption("ribon", 2, 100, 380), makeOption("ribon-small", 2, 100, 380));

		// The starting selection is set by name before initUI runs.
		selectBrush("kabura");
		initUI();
	}

	@Override
	protected void onSelectedBrush(BrushOptionButton btn) {
		UIStage uiStage = Koodler.instance().getUIStage();
		// When getUIStage returns null the selection sends no command.
		if (uiStage != null) {
			uiStage.cmdSelectBrushPainterBrush(btn.getName());
		}
	}

}
