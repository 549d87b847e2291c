package com.elmelia.tm.activities;

/**
 * Holds the add-task screen for the helpers that add attachments to it.
 */
class AppendixHost {
	/**
	 * Set once, so every subclass works on the same add-task screen.
	 */
	final AddTaskActivity activity;

	AppendixHost(AddTaskActivity addTaskActivity) {
		this.activity = addTaskActivity;
	}
}
