// Stand-in for a phone sound API's Sound tone player: keeps its data, type and gain; makes no sound.
package com.nokia.mid.sound;

public class Sound
{
	private byte[] data;
	private int type;
	private int gain;

	public Sound(byte[] data, int type)
	{
		init(data, type);
	}

	public void init(byte[] data, int type)
	{
		this.data = data;
		this.type = type;
	}

	public void setGain(int gain)
	{
		this.gain = gain;
	}

	public int getGain()
	{
		return gain;
	}

	public void play(int loops)
	{
	}

	public void stop()
	{
	}
}
