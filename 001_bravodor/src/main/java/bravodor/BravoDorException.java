package bravodor;

/**
 * Thrown when a requested class can't be found in the parsed source.
 */
public class BravoDorException extends RuntimeException
{
	private static final long serialVersionUID = 2269622787094281102L;

	/**
	 * Unchecked, so callers of findAnonymousClass aren't forced to catch it.
	 */
	public BravoDorException(String msg)
    {
        super(msg);
    }
}
