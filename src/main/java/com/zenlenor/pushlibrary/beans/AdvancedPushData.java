package com.zenlenor.pushlibrary.beans;

/**
 * The content of an advanced push, as read from the push server's XML.
 */
public class AdvancedPushData {

	private String title;
	private String content;
	private String icon;
	private String image;
	private PushButton positiveButton;
	private PushButton negativeButton;

	public AdvancedPushData(String title, String content, String icon, String image,
			PushButton positiveButton, PushButton negativeButton) {
		this.title = title;
		this.content = content;
		this.icon = icon;
		this.image = image;
		this.positiveButton = positiveButton;
		this.negativeButton = negativeButton;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getIcon() {
		return icon;
	}

	public String getImage() {
		return image;
	}

	public PushButton getPositiveButton() {
		return positiveButton;
	}

	public PushButton getNegativeButton() {
		return negativeButton;
	}

	/**
	 * A button of the popup: its label, its action, the action's type and its position. The
	 * negative button has no type or position.
	 */
	public static class PushButton {

		private String libelle;
		private String lien;
		private String type;
		private String position;

		public PushButton(String libelle, String lien, String type, String position) {
			this.libelle = libelle;
			this.lien = lien;
			this.type = type;
			this.position = position;
		}

		public String getLibelle() {
			return libelle;
		}

		public String getLien() {
			return lien;
		}

		public String getType() {
			return type;
		}

		public String getPosition() {
			return position;
		}
	}
}
