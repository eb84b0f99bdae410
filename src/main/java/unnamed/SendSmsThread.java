package unnamed;

/**
 * Sends the purchase SMS. Paid: sub-state 30. Unpaid: sub-state 29, whose right soft key returns
 * to the confirm page.
 */
public class SendSmsThread extends Thread
{

	private GameScreen screen;
	byte failState = 29;

	public SendSmsThread(GameScreen screen)
	{
		this.screen = screen;
	}

	public final void run()
	{
		if (GameBase.sendSms())
		{
			GameScreen.setSmsState(this.screen);
		}
		else
		{
			this.screen.lineSpacing = this.failState;
		}
	}
}
