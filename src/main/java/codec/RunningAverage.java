/*
 * Keeps an incremental mean: each sample rescales the old mean by count, so mean 2 over one sample
 * plus 4 gives 3.
 */
package codec;

public final class RunningAverage {

	private int count;
	private float average;
	
	public RunningAverage() {
		this.count = 0;
		this.average = 0.0f;
	}
	
	public final float getAverage() {
		return this.average;
	}
	
	public final int getCount() {
		return this.count;
	}

	public final void addSample(float value) {
		this.average = (this.average*this.count + value) / (this.count + 1);
		this.count++;
	}

}
