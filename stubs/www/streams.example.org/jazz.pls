File1=http://streams.example.org/jazz-128.mp3
