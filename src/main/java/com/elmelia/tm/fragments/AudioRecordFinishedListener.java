/*
 * Passes a finished recording's file path from the record button to the reply fragment; the
 * reported duration is not used.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.view.RecordButton;

final class AudioRecordFinishedListener implements RecordButton.OnFinishedRecordListener {
	final ReplyFragment fragment;

	AudioRecordFinishedListener(ReplyFragment replyFragment) {
		this.fragment = replyFragment;
	}

	@Override
	public final void onFinishedRecord(String audioTime, String audioPath) {
		fragment.addAudioData(audioPath);
	}
}
