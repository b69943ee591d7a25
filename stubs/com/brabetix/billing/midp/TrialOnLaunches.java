// Stand-in for a billing SDK's launch-trial check: counts launches in a record store and expires
// once MasUrl.MAS_EXPIRATION_LAUNCHES is reached.
package com.brabetix.billing.midp;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class TrialOnLaunches
{
	private static final String STORE = "MasTrialLaunches";
	private static int count = -1;

	public static boolean expirationOnLaunches(MIDlet midlet)
	{
		boolean expired = true;
		try
		{
			count = readCount();
			expired = count >= MasUrl.MAS_EXPIRATION_LAUNCHES;
		}
		catch (Exception e)
		{
			count = -1;
		}
		if (expired)
		{
			Alert alert = new Alert(null, MasUrl.DISPLAY_MESSAGE, null, AlertType.INFO);
			alert.setTimeout(Alert.FOREVER);
			Display.getDisplay(midlet).setCurrent(alert);
		}
		return expired;
	}

	public static void setIsCheckedExpiration()
	{
		try
		{
			if (count < 0)
			{
				count = readCount();
			}
			count++;
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			try
			{
				byte[] data = Integer.toString(count).getBytes();
				if (rs.getNumRecords() == 0)
				{
					rs.addRecord(data, 0, data.length);
				}
				else
				{
					rs.setRecord(1, data, 0, data.length);
				}
			}
			finally
			{
				rs.closeRecordStore();
			}
		}
		catch (Exception e)
		{
		}
	}

	private static int readCount() throws Exception
	{
		RecordStore rs = RecordStore.openRecordStore(STORE, true);
		try
		{
			if (rs.getNumRecords() == 0)
			{
				return 0;
			}
			return Integer.parseInt(new String(rs.getRecord(1)));
		}
		finally
		{
			rs.closeRecordStore();
		}
	}
}
