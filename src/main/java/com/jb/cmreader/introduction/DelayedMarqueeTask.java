/*
 * A Runnable that calls startMarquee on the intro view it was given, whenever it is posted and
 * run.
 */
package com.jb.cmreader.introduction;

/**
 * Starts the title marquee of the intro header once the content info is shown.
 */
class DelayedMarqueeTask implements Runnable {

	final ObleTecIntroView introView;

	DelayedMarqueeTask(ObleTecIntroView introView) {
		this.introView = introView;
	}

	@Override
	public void run() {
		introView.startMarquee();
	}
}
