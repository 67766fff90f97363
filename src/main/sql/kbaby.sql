-- The database WelcomeActivity copies to ConstantUtil.ROOT_PATH + "/kbaby.db" on first launch.
-- Make res/raw/kbaby.db again with: rm -f src/main/res/raw/kbaby.db && sqlite3 src/main/res/raw/kbaby.db < src/main/sql/kbaby.sql
-- Tables and columns are the ones DatabaseHelper's queries use; every id is assigned by the database.

CREATE TABLE baby (
	b_id INTEGER PRIMARY KEY AUTOINCREMENT,
	b_name TEXT,
	b_sex TEXT,
	b_briday TEXT,
	b_headico TEXT
);

CREATE TABLE diary (
	d_id INTEGER PRIMARY KEY AUTOINCREMENT,
	b_id INTEGER,
	d_title TEXT,
	d_content TEXT,
	d_puretxt TEXT,
	d_date TEXT,
	d_audio TEXT,
	d_vdieo TEXT,
	d_mark TEXT,
	d_mdate TEXT
);

CREATE TABLE diaryphoto (
	p_id INTEGER PRIMARY KEY AUTOINCREMENT,
	p_d_id INTEGER,
	p_b_id INTEGER,
	p_path TEXT,
	p_date TEXT
);

-- f_id 0: the user's own tags (TagListActivity, TagActivity)
CREATE TABLE marktype (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	name TEXT,
	f_id INTEGER
);

CREATE TABLE tag (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	name TEXT,
	f_id INTEGER
);

CREATE TABLE ad (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	name TEXT,
	url TEXT,
	pic_url TEXT,
	type INTEGER,
	position INTEGER
);

CREATE TABLE config (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	key_name TEXT,
	key_value TEXT
);

CREATE TABLE area (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	name TEXT,
	f_name TEXT,
	is_muni INTEGER
);
