/*
 * Checked exception that prints a fixed console line whenever it is constructed, whether or not it
 * is thrown.
 */
package ec.net.prokontik.offline.exceptions;

public class UserException extends Exception
{

	private static final long serialVersionUID = 1L;

	public UserException()
	{
		System.out.println("USER NE POSTOJI");
	}
}
