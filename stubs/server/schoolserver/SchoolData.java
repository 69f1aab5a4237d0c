// The state of the school server replacement: a working stand-in for the school's servers,
// written for this project's tests. Loaded from stubs/data/school.txt (its format is described at
// the top of that file); the handlers in SchoolServer read and change it.
package schoolserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SchoolData {

	static final class User {
		String name, password, role, link;
		String token = "";
	}

	static final class Student {
		String id, name, cls, parent;
	}

	/** A content item: news, event, external or internal prize, or meeting file. */
	static final class Item {
		String kind, id, date, title, url, text;
	}

	static final class Circular {
		String id, date, to, title, description;
		final List<Question> questions = new ArrayList<>();

		boolean goesTo(Student s) {
			return to.equals("all") || Arrays.asList(to.split("\\s+")).contains(s.cls);
		}
	}

	static final class Question {
		String title, optionDesc, file;
		final List<String[]> options = new ArrayList<>(); // desc, extra
		final List<String> remarks = new ArrayList<>();
	}

	/** A parent's answer to one question of a circular. */
	static final class Answer {
		int option;
		final List<String> remarks = new ArrayList<>();
		String fileName = "";
		int fileSize;
	}

	static final class Leave {
		String id, student, type, from, fromTime, to, toTime, reason, parent;
		String fileName = "";
		int fileSize;
	}

	static final class Message {
		String id, parent, date, read, title, detail;
	}

	int leaveDays;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Student> students = new LinkedHashMap<>();
	final List<Item> items = new ArrayList<>();
	final List<String[]> calendar = new ArrayList<>(); // date, type, content
	final Map<String, Circular> circulars = new LinkedHashMap<>();
	/** circular id + "/" + student id -> question index -> answer; present once replied */
	final Map<String, Map<Integer, Answer>> answers = new HashMap<>();
	final List<Leave> leaves = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	final List<String[]> adminMessages = new ArrayList<>(); // username, message, content
	final Set<String> tokens = new LinkedHashSet<>();
	/** Paths asked for over plain http. */
	final Set<String> plain = new LinkedHashSet<>();
	int nextLeave;

	static SchoolData load(Path file) throws IOException {
		SchoolData d = new SchoolData();
		LocalDate today = LocalDate.now();
		Circular circular = null;
		Question question = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			int sp = line.indexOf(' ');
			String kind = line.substring(0, sp);
			String[] f = line.substring(sp + 1).split("\\|", -1);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].trim();
			}
			switch (kind) {
			case "setting":
				if (f[0].equals("leaveDays")) {
					d.leaveDays = Integer.parseInt(f[1]);
				}
				break;
			case "user":
				User u = new User();
				u.name = f[0];
				u.password = f[1];
				u.role = f[2];
				u.link = f[3];
				d.users.put(u.name, u);
				break;
			case "student":
				Student s = new Student();
				s.id = f[0];
				s.name = f[1];
				s.cls = f[2];
				s.parent = f[3];
				d.students.put(s.id, s);
				break;
			case "news":
			case "event":
			case "external":
			case "internal":
				Item item = new Item();
				item.kind = kind;
				item.date = date(f[0], today);
				item.title = f[1];
				item.url = f[2];
				d.items.add(item);
				break;
			case "meeting":
				Item file1 = new Item();
				file1.kind = kind;
				file1.id = f[0];
				file1.title = f[1];
				file1.text = f[2];
				file1.url = "http://school.example/Files/Meeting/" + f[0] + ".pdf";
				d.items.add(file1);
				break;
			case "calendar":
				d.calendar.add(new String[] { date(f[0], today), f[1], f[2] });
				break;
			case "circular":
				circular = new Circular();
				circular.id = f[0];
				circular.date = date(f[1], today);
				circular.to = f[2];
				circular.title = f[3];
				circular.description = f[4];
				d.circulars.put(circular.id, circular);
				break;
			case "question":
				question = new Question();
				question.title = f[0];
				question.optionDesc = f[1];
				question.file = f[2];
				circular.questions.add(question);
				break;
			case "option":
				question.options.add(new String[] { f[0], f[1] });
				break;
			case "remark":
				question.remarks.add(f[0]);
				break;
			case "answer":
				Answer a = new Answer();
				a.option = Integer.parseInt(f[3]);
				a.remarks.addAll(Arrays.asList(f).subList(4, f.length));
				d.answers.computeIfAbsent(f[0] + "/" + f[1], k -> new HashMap<>()).put(Integer.parseInt(f[2]), a);
				break;
			case "leave":
				Leave l = new Leave();
				l.id = f[0];
				l.student = f[1];
				l.type = f[2];
				l.from = date(f[3], today);
				l.fromTime = f[4];
				l.to = date(f[5], today);
				l.toTime = f[6];
				l.reason = f[7];
				l.parent = d.students.get(l.student).parent;
				d.leaves.add(l);
				d.nextLeave = Math.max(d.nextLeave, Integer.parseInt(l.id.substring(1)) + 1);
				break;
			case "message":
				Message m = new Message();
				m.id = f[0];
				m.parent = f[1];
				m.date = date(f[2], today);
				m.read = f[3];
				m.title = f[4];
				m.detail = f[5];
				d.messages.add(m);
				break;
			default:
				throw new IOException("unknown record: " + line);
			}
		}
		return d;
	}

	/** today, today+N, today-N, or month+N day D (cut to the month's last day), as yyyy-MM-dd. */
	static String date(String expr, LocalDate today) {
		if (expr.startsWith("today")) {
			String n = expr.substring(5).replace("+", "");
			return today.plusDays(n.isEmpty() ? 0 : Integer.parseInt(n)).toString();
		}
		String[] p = expr.substring(5).split("\\s*day\\s*");
		LocalDate month = today.withDayOfMonth(1).plusMonths(Integer.parseInt(p[0].replace("+", "")));
		return month.withDayOfMonth(Math.min(Integer.parseInt(p[1]), month.lengthOfMonth())).toString();
	}

	/** The students a user sees: a parent's children, a student's own record, a teacher's class. */
	List<Student> studentsOf(String username) {
		List<Student> list = new ArrayList<>();
		User u = users.get(username);
		if (u == null) {
			return list;
		}
		for (Student s : students.values()) {
			if ((u.role.equals("parent") && s.parent.equals(u.name)) || (u.role.equals("student") && s.id.equals(u.link))
					|| (u.role.equals("teacher") && s.cls.equals(u.link))) {
				list.add(s);
			}
		}
		return list;
	}
}
