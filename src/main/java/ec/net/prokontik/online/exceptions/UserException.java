/*
 * A checked exception whose no-argument constructor prints a fixed message to standard output.
 */
package ec.net.prokontik.online.exceptions;

public class UserException extends Exception{
	private static final long serialVersionUID = 1L;

	public UserException(){
		System.out.println("USER NE POSTOJI");
	}
}
