/*
 * The static paid flag decides what open returns: this connection when true, null otherwise.
 * Messages only keep their text and address, send and close do nothing, and receive returns null.
 */
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Test-only billing answer, in place of microemu-jsr-120's sms connection: like that one it opens
 * as null (unpaid) unless a test sets paid.
 */
public class Connection implements MessageConnection, ClosedConnection
{

	/**
	 * Static, so once a test sets it every later open in the same JVM returns a connection until
	 * it is set back.
	 */
	public static boolean paid;

	public javax.microedition.io.Connection open(String name)
	{
		return paid ? this : null;
	}

	public Message newMessage(String type)
	{
		return new TextMessage()
		{
			private String text;
			private String address;

			public String getPayloadText()
			{
				return this.text;
			}

			public void setPayloadText(String text)
			{
				this.text = text;
			}

			public String getAddress()
			{
				return this.address;
			}

			public void setAddress(String address)
			{
				this.address = address;
			}

			public Date getTimestamp()
			{
				return null;
			}
		};
	}

	public Message newMessage(String type, String address)
	{
		// The address argument is dropped; setAddress can still fill it in.
		return newMessage(type);
	}

	public int numberOfSegments(Message message)
	{
		return 1;
	}

	public Message receive()
	{
		return null;
	}

	public void send(Message message)
	{
	}

	public void setMessageListener(MessageListener listener)
	{
	}

	public void close()
	{
	}
}
