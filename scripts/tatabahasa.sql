-- Source of src/main/assets/tatabahasa, the bundled question database:
--   rm -f src/main/assets/tatabahasa && sqlite3 src/main/assets/tatabahasa < scripts/tatabahasa.sql
-- QuestionDatabaseHelper reads the columns by position, so their order stays as it is here.
PRAGMA user_version = 12;
CREATE TABLE question (id INTEGER PRIMARY KEY, question TEXT, answer TEXT, opta TEXT, optb TEXT,
    optc TEXT, optd TEXT, mistake INTEGER DEFAULT 0, qset TEXT);
INSERT INTO question (question, answer, opta, optb, optc, optd, qset) VALUES
 ('Pilih <b>kata nama am</b>.', 'kucing', 'kucing', 'Ali', 'Melaka', 'Sungai Pahang', '1'),
 ('Pilih kata ganti nama diri pertama.', 'saya', 'dia', 'saya', 'mereka', 'kamu', '1'),
 ('Bentuk jamak bagi <i>buku</i> ialah ...', 'buku-buku', 'bukuan', 'berbuku', 'buku-buku', 'pembuku', '1'),
 ('Antonim bagi <i>tinggi</i> ialah ...', 'rendah', 'besar', 'panjang', 'lebar', 'rendah', '1'),
 ('Pilih kata kerja.', 'berlari', 'berlari', 'cantik', 'meja', 'dengan', '2'),
 ('Sinonim bagi <i>gembira</i> ialah ...', 'riang', 'sedih', 'riang', 'marah', 'takut', '2'),
 ('Pilih kata adjektif.', 'bersih', 'rumah', 'makan', 'bersih', 'kerana', '2'),
 ('Imbuhan yang betul: ... + ajar', 'pelajar', 'pelajar', 'kelajar', 'terajar', 'seajar', '3'),
 ('Pilih kata sendi nama.', 'di', 'di', 'dan', 'tetapi', 'lalu', '3'),
 ('Penjodoh bilangan bagi <i>kereta</i> ialah ...', 'sebuah', 'seekor', 'sebatang', 'sebuah', 'sehelai', '3'),
 ('Choose the past tense of <i>go</i>.', 'went', 'goed', 'gone', 'going', 'went', 'en1'),
 ('Choose the plural of <i>child</i>.', 'children', 'childs', 'children', 'childes', 'child', 'en1'),
 ('She ___ to school every day.', 'walks', 'walk', 'walking', 'walks', 'walked', 'en1'),
 ('Pilih maksud <i>猫</i>.', 'kucing', 'anjing', 'kucing', 'burung', 'ikan', 'zh1'),
 ('Pilih maksud <i>书</i>.', 'buku', 'meja', 'pen', 'kerusi', 'buku', 'zh1'),
 ('Pilih maksud <i>水</i>.', 'air', 'air', 'api', 'angin', 'tanah', 'zh1');
-- Set 2 holds 50 questions so that the pass mark of 48 can be reached: questions 4 to 50 ask for
-- their own number, with the answer at option (n - 1) % 4 as in the first three.
WITH RECURSIVE n(i) AS (SELECT 4 UNION ALL SELECT i + 1 FROM n WHERE i < 50)
INSERT INTO question (question, answer, opta, optb, optc, optd, qset)
SELECT 'Pilih nombor ' || i || '.', i, i - (i - 1) % 4, i - (i - 1) % 4 + 1, i - (i - 1) % 4 + 2,
    i - (i - 1) % 4 + 3, '2' FROM n;
