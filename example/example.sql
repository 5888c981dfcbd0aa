-- The example's demo table and the datalinks of its two services; loaded at each start.
create schema if not exists demo;
drop table if exists demo.obs;
create table demo.obs (obs_id varchar primary key, ra double precision, dec double precision, preview_url varchar, product_url varchar);
insert into demo.obs values
	('a', 10.5, -5.25, 'http://localhost:8080/previews/a.png', 'http://localhost:8080/data?ID=a'),
	('b', 20.0, 15.5, 'http://localhost:8080/previews/b.png', 'http://localhost:8080/data?ID=b'),
	('c', 30.25, 45.0, 'http://localhost:8080/previews/c.png', 'http://localhost:8080/data?ID=c');

delete from datalinks.query_mapping where service_id in ('demo', 'archive');
delete from datalinks.queries where service_id in ('demo', 'archive');
-- The query texts are MessageFormat patterns: '' stands for one quote.
insert into datalinks.queries values
	('demo', 1, 'select preview_url, product_url from demo.obs where obs_id = ''''{0}''''', 0, 'Preview and product'),
	('archive', 1, 'http://localhost:8080/data?ID={0}', 1, 'Deferred download');
insert into datalinks.query_mapping values ('demo', 1, 'preview_url'), ('demo', 1, 'product_url');
