package unnamed;

/**
 * Sends the purchase SMS from the confirm page; unpaid, it ends on the fail-reason page, 27.
 */
public final class FailReasonThread extends SendSmsThread
{

	public FailReasonThread(GameScreen screen)
	{
		super(screen);
		this.failState = 27;
	}
}
