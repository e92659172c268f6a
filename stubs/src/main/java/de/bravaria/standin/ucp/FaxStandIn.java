package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciFaxEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciFaxRequests;
import de.bravaria.integration.uci.java.v30.types.Fax;
import de.bravaria.integration.uci.java.v30.values.FaxState;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * STAND-IN for the UCP server: sending faxes, their states and the fax list. The PDF (and the
 * text file for the cover page) arrive by automatic file upload; the pages are counted from the
 * PDF's page objects and sent one each {@link #PAGE_MILLIS}, the state going from WAITING and PROCEEDING through SENDING to SENT
 * (receiveFaxState to the sender's subscribed clients). A number of an account of the world
 * (its "numbers") is that account's line: its fax number receives the fax into its fax list,
 * another of its numbers answers with NOFAX; any other number counts as an outside fax machine.
 * A PDF without pages ends as NOFILE. A sent fax becomes an entry in the sender's SENT folder.
 */
class FaxStandIn implements UciFaxRequests {

	private static final Log log = LogFactory.getLog(FaxStandIn.class);

	/**
	 * The time one page takes.
	 */
	private static final long PAGE_MILLIS = 400;

	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private final UcpStandIn standIn;

	private final FaxListStandIn faxList;

	/**
	 * By account id and fax id; a fax stays known after it ended.
	 */
	private final Map<Integer, Map<String, Fax>> faxes = new ConcurrentHashMap<Integer, Map<String, Fax>>();

	private final AtomicInteger lastFaxId = new AtomicInteger();

	/**
	 * Sends the pages and states of the faxes of all stand-ins in the process.
	 */
	private static final ScheduledExecutorService faxLine = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "FaxStandIn");
		thread.setDaemon(true);
		return thread;
	});

	FaxStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		faxList = new FaxListStandIn(standIn);
		standIn.addRequests(UciFaxRequests.class, this);
		standIn.addEvents(UciFaxEvents.class);
	}

	private Map<String, Fax> faxesOf(int accountId) {
		return faxes.computeIfAbsent(accountId, id -> new ConcurrentHashMap<String, Fax>());
	}

	@Override
	public Fax getFaxState(String faxId) throws UciException {
		Fax fax = faxesOf(standIn.getCaller().getAccount().getId()).get(faxId);
		if (fax == null) {
			return null;
		}
		synchronized (fax) {
			return copy(fax);
		}
	}

	@Override
	public List<String> getFaxIds() throws UciException {
		List<String> faxIds = new ArrayList<String>();
		for (Fax fax : faxesOf(standIn.getCaller().getAccount().getId()).values()) {
			synchronized (fax) {
				if (fax.getState() == FaxState.WAITING || fax.getState() == FaxState.PROCEEDING || fax.getState() == FaxState.SENDING) {
					faxIds.add(fax.getId());
				}
			}
		}
		return faxIds;
	}

	@Override
	public void sendFaxAsync(String faxNumber, String faxId, File textFile, File pdfFile) throws UciException {
		if (StringUtils.isBlank(faxNumber)) {
			throw new UciException("No fax number given.");
		}
		final StandInAccount sender = standIn.getCaller().getAccount();
		final Fax fax = new Fax();
		fax.setId(StringUtils.isEmpty(faxId) ? "fax-" + lastFaxId.incrementAndGet() : faxId);
		fax.setCalledNumber(faxNumber);
		fax.setState(FaxState.WAITING);
		int pdfPages = countPages(pdfFile);
		fax.setTotalPages(pdfPages == 0 ? 0 : pdfPages + (textFile == null ? 0 : 1));
		faxesOf(sender.getId()).put(fax.getId(), fax);
		log.info("sendFaxAsync: " + sender + " sends " + fax.getTotalPages() + " pages to " + faxNumber);

		final JSONObject line = findLine(faxNumber);
		final StandInAccount receiver = line == null ? null : standIn.getWorld().getAccountById(line.getInt("accountId"));
		sendState(sender, fax, null);
		if (fax.getTotalPages() == 0) {
			endLater(sender, fax, FaxState.NOFILE);
		}
		else if (line != null && !line.optBoolean("fax")) {
			endLater(sender, fax, FaxState.NOFAX);
		}
		else {
			sendLater(() -> {
				sendState(sender, fax, FaxState.PROCEEDING);
				sendPagesLater(sender, receiver, fax, pdfFile);
			});
		}
	}

	private void endLater(final StandInAccount sender, final Fax fax, final FaxState state) {
		sendLater(() -> sendState(sender, fax, state));
	}

	private void sendPagesLater(final StandInAccount sender, final StandInAccount receiver, final Fax fax, final File pdfFile) {
		sendLater(() -> {
			boolean sent;
			synchronized (fax) {
				fax.setSentPages(fax.getSentPages() + 1);
				sent = fax.getSentPages() == fax.getTotalPages();
			}
			if (sent) {
				faxList.addSentFax(sender, receiver, fax.getCalledNumber(), pdfFile);
			}
			sendState(sender, fax, sent ? FaxState.SENT : FaxState.SENDING);
			if (!sent) {
				sendPagesLater(sender, receiver, fax, pdfFile);
			}
		});
	}

	private void sendLater(Runnable runnable) {
		faxLine.schedule(runnable, PAGE_MILLIS, TimeUnit.MILLISECONDS);
	}

	/**
	 * Sends the state of the fax (changed to newState unless null) to the sender's clients.
	 */
	private void sendState(StandInAccount sender, Fax fax, FaxState newState) {
		Fax state;
		synchronized (fax) {
			if (newState != null) {
				fax.setState(newState);
			}
			state = copy(fax);
		}
		standIn.eventsToAccount(sender.getId(), UciFaxEvents.class).receiveFaxState(state);
	}

	/**
	 * @return the number of the world ("numbers" of an account, with its accountId) that the fax
	 *         number dials (digits only, +49 as 0): its number, local prefix and number, or national
	 *         and local prefix and number; null if none
	 */
	private JSONObject findLine(String faxNumber) {
		String dialed = faxNumber.replaceAll("[^0-9+]", "").replaceFirst("^\\+49", "0");
		for (StandInAccount account : standIn.getWorld().getAccounts()) {
			JSONArray numbers = account.getData().optJSONArray("numbers");
			for (int i = 0; numbers != null && i < numbers.size(); i++) {
				JSONObject number = numbers.getJSONObject(i);
				String local = number.optString("localPrefix") + number.getString("number");
				if (dialed.equals(number.getString("number")) || dialed.equals(local) || dialed.equals(number.optString("nationalPrefix") + local)) {
					return JSONObject.fromObject(number).element("accountId", account.getId());
				}
			}
		}
		return null;
	}

	/**
	 * @return the number of page objects of the PDF, 0 if it is missing or none
	 */
	private static int countPages(File pdfFile) {
		if (pdfFile == null || !pdfFile.isFile()) {
			return 0;
		}
		try {
			Matcher matcher = PAGE_OBJECT.matcher(new String(Files.readAllBytes(pdfFile.toPath()), StandardCharsets.ISO_8859_1));
			int pages = 0;
			while (matcher.find()) {
				pages++;
			}
			return pages;
		}
		catch (IOException e) {
			log.warn("Could not read " + pdfFile, e);
			return 0;
		}
	}

	private static Fax copy(Fax fax) {
		Fax copy = new Fax();
		copy.setId(fax.getId());
		copy.setState(fax.getState());
		copy.setCalledNumber(fax.getCalledNumber());
		copy.setTotalPages(fax.getTotalPages());
		copy.setSentPages(fax.getSentPages());
		return copy;
	}
}
