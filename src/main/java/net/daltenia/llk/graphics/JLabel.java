package net.daltenia.llk.graphics;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Holds a Label inside a Group, so scale and fade actions on this actor show on the text.
 */
public class JLabel extends Group {

	private Label label;

	public JLabel(Label label) {
		this.label = label;
		addActor(label);
		// Starts with the label's own size.
		setSize(label.getWidth(), label.getHeight());
	}

	public String getText() {
		return label.getText().toString();
	}

	public void setText(String text) {
		label.setText(text);
	}

	public Label getLabel() {
		return label;
	}
}
