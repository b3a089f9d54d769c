package sorting;

import com.prireto.sc3.webservices.messaging.structs.IncomingMessageDto;

import java.util.Comparator;

/**
 * Orders of received messages.
 */
public final class MessageOrdering {

	/** Oldest first, by the time they were sent. */
	public static final Comparator<IncomingMessageDto> COMPARATOR = (a, b) -> Double.compare(a.date, b.date);

	private MessageOrdering() {
	}
}
