package com.zalratec.astrosagehora.utils;

/**
 * Checked exception for online hora list operations. All four constructors pass straight to
 * Exception.
 */
public class UICOnlineHoraListOperationException extends Exception 
{
	/**
	 * Constructs a new {@code Exception} that includes the current stack trace.
	 */
	public UICOnlineHoraListOperationException() {
		super();
	}

	/**
	 * Constructs a new {@code Exception} with the current stack trace and the
	 * specified cause.
	 * 
	 * @param cause
	 *            the cause of this exception (which is saved for later
	 *            retrieval by the {@link #getCause()} method). A {@code null}
	 *            value is permitted, and indicates that the cause is
	 *            nonexistent or unknown.
	 */
	public UICOnlineHoraListOperationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs a new {@code Exception} with the current stack trace and the
	 * specified detail message.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 */
	public UICOnlineHoraListOperationException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructs a new {@code Exception} with the current stack trace, the
	 * specified detail message and the specified cause.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the cause of this exception (which is saved for later
	 *            retrieval by the {@link #getCause()} method). A {@code null}
	 *            value is permitted, and indicates that the cause is
	 *            nonexistent or unknown.
	 */
	public UICOnlineHoraListOperationException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}
}
